/*
 * Hosts the pages of a game's details in a ViewPager with tabs coloured from the app's accent and
 * theme preferences. setJogo delivers the game; once the fragment is added, it builds a
 * JogoDetailsAdapter, attaches it while keeping the current page, and hides the loading view. A
 * page listener turns auto refresh on the fragment tagged "jogo_tag" on only while page 0 is shown
 * and the pager is idle, and hides the tabs on page 1 when the adapter asks for that.
 */
package com.solvavik.activity.jogo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvavik.cav2020.R;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.utils.ColorUtils;
import com.solvavik.models.DetailedJogo;

public class JogoDetailsFragment extends Fragment {
    /**
     * Static, so every instance of this class shares the same game, and createAdapter reads it
     * from here.
     */
    private static DetailedJogo jogo;
    private JogoDetailsAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int currentPage = 0;

    public JogoDetailsFragment() {
    }

    private void hideLoadingView() {
        final View layout = getView();
        if (layout != null) {
            View loading = layout.findViewById(R.id.jogo_especifico_loading);
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
        }
    }

    private void setupViewPager() {
        if (viewPager != null && pagerAdapter != null) {
            // ViewPager.setAdapter resets the current item to 0, so the page is saved first and
            // restored afterwards; a refreshed game then stays on the user's tab.
            int page = viewPager.getCurrentItem();
            viewPager.setAdapter(pagerAdapter);
            if (tabLayout != null) {
                // Rebuilds the tabs from the new adapter's pages.
                tabLayout.setupWithViewPager(viewPager);
            }
            viewPager.setCurrentItem(page);
        }
    }

    private void createAdapter() {
        if (getActivity() != null) {
            pagerAdapter = new JogoDetailsAdapter(getActivity().getSupportFragmentManager(), jogo);
        }
    }

    public static JogoDetailsFragment newInstance(final Bundle args) {
        return new JogoDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.jogo_especifico_second_part, container, false);
        viewPager = (ViewPager) layout.findViewById(R.id.jogo_especifico_second_fragment_view_pager);
        // Keeps up to four pages on each side of the current one alive while offscreen.
        viewPager.setOffscreenPageLimit(4);

        final int accentColor = AppPreferences.getAccentColor(getActivity());
        final int backgroundColor = ColorUtils.getBackgroundColor(AppPreferences.getThemeColor(getActivity()));
        tabLayout = (TabLayout) layout.findViewById(R.id.sliding_tabs);
        tabLayout.setBackgroundColor(backgroundColor);
        tabLayout.setSelectedTabIndicatorColor(accentColor);
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.whiteDisabled), accentColor);

        // Looked up once here and then used by the listener below on every page change.
        final JogoDetailFragment f = (JogoDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("jogo_tag");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                currentPage = position;
                f.setAutoRefresh(currentPage == 0);

                if(position == 1 && pagerAdapter.isTabLayoutHidden()) {
                    tabLayout.setVisibility(View.GONE);
                } else {
                    tabLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // For example, while the user drags away from page 0 the state is not idle, so
                // refresh stops; it resumes only when the pager settles back on page 0.
                f.setAutoRefresh((state == ViewPager.SCROLL_STATE_IDLE) && (currentPage == 0));
            }
        });

        return layout;
    }

    public void setJogo(final DetailedJogo jogo) {
        JogoDetailsFragment.jogo = jogo;
        // Before the fragment is added there is no activity or view, so the game is only stored.
        if (isAdded()) {
            createAdapter();
            setupViewPager();
            hideLoadingView();
        }
    }
}
