package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player interface (a manual download, served by no
 * registry). Own code with the members the app calls; see YouTubePlayerSupportFragment.
 */
public interface YouTubePlayer {

    void setPlayerStyle(PlayerStyle style);

    void loadVideo(String videoId);

    /** What a player comes from; the stand-in's fragment. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    enum PlayerStyle { DEFAULT }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
