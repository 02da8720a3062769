/*
 * Plays a game's YouTube video. The host must call initPlayer, which reads the URL from the
 * "streaming_url_key" argument and starts initialization with this fragment as the listener. On
 * success the player is kept, given the default style and, on a fresh start, loaded with the video
 * id taken from the URL. Failures are only logged.
 */
package com.solvavik.activity.jogo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.solvavik.general.KnApplication;

public class YouTubeStreamFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener {
    private static final String TAG = YouTubeStreamFragment.class.getSimpleName();
    private YouTubePlayer player;
    private String streamingUrl;

    private void readStreamingUrl() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            streamingUrl = bundle.getString("streaming_url_key");
        }
    }

    public void initPlayer() {
        Log.d(TAG, "Init");
        readStreamingUrl();
        initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Analytics
        final Activity activity = getActivity();
        if(activity != null && !activity.isFinishing()) {
            ((KnApplication)activity.getApplication()).logEvent(getActivity(), "JogoStreamingYouTube");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult err) {
        Log.d(TAG, "Failed : " + err.toString());
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        Log.d(TAG, "Success!");
        this.player = player;
        this.player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        // A restored player keeps its own video, so nothing is loaded again.
        if (!wasRestored) {
            // The video id is the part after '=' in the streaming URL
            String[] split = streamingUrl.split("=");
            // "watch?v=abc123" splits into two parts and loads "abc123". A URL with more than one
            // '=' gives more parts, and nothing is loaded.
            if (split != null && split.length == 2) {
                player.loadVideo(split[1]);
            }
        }
    }
}
