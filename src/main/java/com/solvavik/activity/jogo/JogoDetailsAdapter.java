/*
 * Supplies the game screen's ViewPager with a new fragment per tab, each built from the same
 * DetailedJogo. getCount returns six when the game has a non-empty streaming URL and five
 * otherwise, which keeps the video page at position 5 out of reach when there is no stream. Page
 * titles come from TITLES at the same position. Being a FragmentStatePagerAdapter, it may destroy
 * pages away from the current one and rebuild them later through getItem.
 */
package com.solvavik.activity.jogo;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnApplication;
import com.solvavik.models.DetailedJogo;

/**
 * The game's tabs: info, statistics, athletes, play by play, comments and, when the game has a
 * stream, the video. The game may be null; each page then shows its empty text.
 */
public class JogoDetailsAdapter extends FragmentStatePagerAdapter {
    /**
     * The order must match the cases in getItem, so index i titles page i.
     */
    private static final int[] TITLES = {R.string.jogo_tab_info, R.string.jogo_tab_estatisticas,
            R.string.jogo_tab_atletas, R.string.jogo_tab_lance_a_lance, R.string.jogo_tab_comentarios,
            R.string.jogo_tab_video};
    private final DetailedJogo jogo;

    public JogoDetailsAdapter(FragmentManager fm, DetailedJogo jogo) {
        super(fm);
        this.jogo = jogo;
    }

    /**
     * Page 1 (the statistics) always leaves the tab bar in place.
     */
    public boolean isTabLayoutHidden() {
        return false;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return JogoInfoFragment.newInstance(jogo, false);
            case 1:
                return JogoEstatisticasFragment.newInstance(jogo);
            case 2:
                return JogoEstatisticaAtletaFragment.newInstance(jogo);
            case 3:
                return LanceALanceFragment.newInstance(jogo);
            case 4:
                // The comments tab needs only the id, and a null game yields a null id.
                return JogoComentariosFragment.newInstance(jogo != null ? jogo.mJogoId : null, false);
            default:
                // This case is reached only at position 5, which getCount exposes only when
                // mStreamingUrl is non-empty, so jogo is non-null here.
                YouTubeStreamFragment video = new YouTubeStreamFragment();
                Bundle args = new Bundle();
                args.putString("streaming_url_key", jogo.mStreamingUrl);
                video.setArguments(args);
                video.initPlayer();
                return video;
        }
    }

    @Override
    public int getCount() {
        // Example: a game with a streaming URL gives 6 tabs, while a null game or an empty URL
        // gives 5 and drops jogo_tab_video.
        return jogo != null && !TextUtils.isEmpty(jogo.mStreamingUrl) ? TITLES.length : TITLES.length - 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return KnApplication.getStringById(TITLES[position]);
    }
}
