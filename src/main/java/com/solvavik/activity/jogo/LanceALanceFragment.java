/*
 * Shows the play-by-play for the game passed in its arguments, or a message when there is none.
 * onCreateView reads the game and logs an analytics event. onActivityCreated builds items from the
 * names of the first two teams through ItemLanceALance.fromJogo, then either fills the list or
 * shows the empty text, hiding the loading view in both cases. The list's scroll listener switches
 * auto refresh on the fragment tagged "jogo_tag". The loading and empty views are looked up in the
 * activity, not in this fragment's view.
 */
package com.solvavik.activity.jogo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnApplication;
import com.solvavik.utils.DateParser;
import com.solvavik.models.Adversario;
import com.solvavik.models.DetailedJogo;
import com.solvavik.models.ItemLanceALance;

import java.util.List;

/**
 * Shows the play-by-play for the game in its arguments.
 */
public class LanceALanceFragment extends Fragment {
    private static final String TAG = LanceALanceFragment.class.getSimpleName();
    /**
     * Kept per fragment in its arguments, so a fragment the system makes again gets it back.
     */
    private DetailedJogo jogo;
    private List<ItemLanceALance> lances = null;

    public LanceALanceFragment() {
    }

    /**
     * The game travels in the arguments.
     */
    public static LanceALanceFragment newInstance(DetailedJogo jogo) {
        Log.d(TAG, "Creating instance..");
        final LanceALanceFragment fragment = new LanceALanceFragment();
        final Bundle args = new Bundle();
        args.putSerializable("jogo", jogo);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupListView() {
        final View layout = getView();
        if(layout != null) {
            final ListView listView = (ListView) layout.findViewById(R.id.lance_a_lance_listview);
            // The adapter gets the application context, which it uses to obtain its
            // LayoutInflater.
            LanceALanceAdapter adapter = new LanceALanceAdapter(getActivity().getApplicationContext(), R.layout.jogo_lance_row, lances);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    JogoDetailFragment f = (JogoDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("jogo_tag");
                    if (f != null) {
                        int firstPosition = listView.getFirstVisiblePosition();
                        // Auto refresh stays on only while the list is idle and scrolled
                        // to the top row. Nothing happens if no fragment has the tag "jogo_tag".
                        f.setAutoRefresh((firstPosition == 0) && (scrollState == SCROLL_STATE_IDLE));
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    private void hideLoading() {
        final Activity activity = getActivity();
        if (activity != null) {
            final View v = activity.findViewById(R.id.jogo_a_jogo_loading);
            if(v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    private void showEmptyMessage(final int message) {
        final Activity activity = getActivity();
        if(activity != null) {
            TextView emptyTextView = activity.findViewById(R.id.jogo_a_jogo_empty);
            if(emptyTextView != null) {
                // If the game's start time, converted by DateParser.toMillis, is later than now,
                // the not-started text replaces the given message. For example, a game scheduled
                // for tomorrow shows the not-started text rather than the no-plays text.
                if(jogo != null && DateParser.toMillis(jogo.mData) > System.currentTimeMillis()) {
                    emptyTextView.setText(getString(R.string.jogo_estatistica_lance_not_started));
                } else {
                    emptyTextView.setText(message);
                }
                emptyTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Read here, before the view exists, because onActivityCreated needs the game.
        jogo = (DetailedJogo) getArguments().getSerializable("jogo");
        final Activity activity = getActivity();
        if(activity != null && !activity.isFinishing()) {
            ((KnApplication)activity.getApplication()).logEvent(getActivity(), "JogoLance");
        }
        return inflater.inflate(R.layout.jogo_especifico_lance_a_lance, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated..");

        if(jogo != null && jogo.mTimes != null) {
            Adversario timeA = jogo.mTimes.get(0);
            Adversario timeB = jogo.mTimes.get(1);
            // Items are built only when both of the first two teams are non-null.
            if(timeA != null && timeB != null) {
                lances = ItemLanceALance.fromJogo(timeA.mNome, timeB.mNome, jogo);
                if(lances != null && lances.size() > 0) {
                    setupListView();
                    hideLoading();
                    // Returning here skips the empty-message path below.
                    return;
                }
            }
        }

        // Reached when the game, its teams or the built items are missing or empty.
        hideLoading();
        showEmptyMessage(R.string.estatistica_no_lances);
    }
}
