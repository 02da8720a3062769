/*
 * Shows the live header of one game, loaded as JSON from the URL that newInstance builds from the
 * game id, and passes the same game to a companion JogoDetailsFragment tagged
 * "secondJogoFragment". Before the first load, onActivityCreated binds a header from the
 * DisplayJogo given to setDisplayJogo. Each onDataLoaded then parses a DetailedJogo, updates the
 * drawer title, rebinds the header while needsRender is set and sends the game on after a short
 * delay. Reloads come from the pull-to-refresh gesture or from a Handler timer that onStart
 * schedules and onStop cancels, and both go through startRefresh. The spinner and enabled state of
 * swipeLayout are shared by startRefresh, onDataLoaded and setAutoRefresh.
 */
package com.solvavik.activity.jogo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvavik.base.JsonLoaderFragment;
import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;
import com.solvavik.general.KnConstants;
import com.solvavik.models.Adversario;
import com.solvavik.models.DetailedJogo;
import com.solvavik.models.DisplayJogo;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.utils.ColorUtils;
import com.solvavik.util.ImageLoader;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class JogoDetailFragment extends JsonLoaderFragment {
    private static final String TAG = JogoDetailFragment.class.getSimpleName();

    /**
     * The last modality title given to updateActivityTitle, kept so that onResume can show it in
     * the drawer again.
     */
    private String modalidadeNome = "";
    /**
     * Optional game summary. It supplies the preliminary header in onActivityCreated and the game
     * sent to the second fragment when a load gives no parsable game.
     */
    private DisplayJogo displayJogo = null;
    /**
     * While true, the next onDataLoaded rebinds the header. bindJogoDetails clears it;
     * onActivityCreated and startRefresh set it again, so results arriving while it is false only
     * reach the second fragment.
     */
    private boolean needsRender = true;
    /**
     * Milliseconds. It is set in onStart() only when the stored interval is positive, and always before
     * the runnable is first posted.
     */
    private long refreshInterval = -1;
    /**
     * Wall-clock time of the last onStop() call, reset to 0 when onStart() consumes it. The time spent
     * stopped counts toward the next refresh.
     */
    private long stoppedAt = 0;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Reschedules itself after every run, even with auto refresh off, so turning it back on needs
     * no new post. Only onStop() removes it.
     */
    private Runnable autoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "onAutoRefresh");
            if (autoRefreshEnabled) {
                startRefresh();
            }
            if (handler != null) {
                handler.postDelayed(autoRefreshRunnable, refreshInterval);
            }
        }
    };
    /**
     * When false, the timer keeps firing but skips the reload, and the swipe gesture stays
     * disabled once no load is running.
     */
    private boolean autoRefreshEnabled = true;
    /**
     * A new one is created in each onStart that has a positive interval; since onStart runs on the
     * main thread, the runnable and the reload it starts run there as well.
     */
    private Handler handler;

    public JogoDetailFragment() {
    }

    /**
     * Chooses which side shows the winner's points by comparing team 1's id with the winner id. If
     * team 1 is "12" and the winner is "12", goal1 gets the winner points and goal2 the loser
     * points; any other winner id puts the loser points on team 1's side. Both scores stay GONE
     * until the result has a non-empty mPlacar.
     */
    private void bindScores(View view, DetailedJogo jogo) {
        TextView goal1 = (TextView) view.findViewById(R.id.jogo_row_goal_1);
        TextView goal2 = (TextView) view.findViewById(R.id.jogo_row_goal_2);
        ImageView versus = (ImageView) view.findViewById(R.id.jogo_row_versus);
        if (versus != null) {
            versus.setColorFilter(AppPreferences.getTextColor(getActivity()));
        }
        if (goal1 != null && goal2 != null) {
            goal1.setTextColor(AppPreferences.getTextColor(getActivity()));
            goal2.setTextColor(AppPreferences.getTextColor(getActivity()));
            int visibility = View.GONE;
            if (jogo.mJogoResultado != null && !TextUtils.isEmpty(jogo.mJogoResultado.mPlacar)) {
                if (jogo.mEventoUniversidadeId1.equals(jogo.mJogoResultado.mUniVencedorId)) {
                    goal1.setText(jogo.mJogoResultado.mUniVencedorPontos);
                    goal2.setText(jogo.mJogoResultado.mUniPerdedorPontos);
                } else {
                    goal1.setText(jogo.mJogoResultado.mUniPerdedorPontos);
                    goal2.setText(jogo.mJogoResultado.mUniVencedorPontos);
                }
                visibility = View.VISIBLE;
            }

            goal1.setVisibility(visibility);
            goal2.setVisibility(visibility);
        }
    }

    /**
     * Looks up the second fragment at call time, sleeps 500 ms on the thread pool, then calls
     * setJogo on the main thread in onPostExecute. If no fragment has the tag when the call is
     * made, the game is dropped. Loads that arrive close together each schedule their own
     * delivery.
     */
    private void updateSecondFragment(final DetailedJogo jogo) {
        final JogoDetailsFragment secondFragment = (JogoDetailsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("secondJogoFragment");

        // Waits briefly in the background, then hands the game to the second fragment
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (secondFragment != null) {
                    secondFragment.setJogo(jogo);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * A result with hasPenalty shows only the penalty views; other results try the set views, and
     * without a result neither is touched. Clearing needsRender here makes later loads skip the
     * header until startRefresh or onActivityCreated sets it again.
     */
    private void bindJogoDetails(DetailedJogo jogo, View v) {
        if (jogo != null && v != null) {

            View main = v.findViewById(R.id.jogo_row_detailed_main_layout);

            if (main != null) {
                main.setBackgroundColor(ColorUtils.getBackgroundColor(AppPreferences.getThemeColor(getActivity())));
            }

            bindTeams(v, jogo);
            bindScores(v, jogo);

            if (jogo.mJogoResultado != null) {
                if (jogo.mJogoResultado.hasPenalty) {
                    bindPenaltyViews(v, jogo);
                } else {
                    bindSetViews(v, jogo);
                }
            }

            needsRender = false;
            View tvWo = v.findViewById(R.id.jogo_row_wo);
            // The marker shows only when there is a result whose mTipo contains "wo". Otherwise it
            // is set GONE, so a rebind clears a marker left by an earlier result.
            tvWo.setVisibility(jogo.mJogoResultado != null && jogo.mJogoResultado.mTipo.contains("wo")
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Disables the swipe gesture during the load so a second pull cannot start another reload.
     * onDataLoaded re-enables it, as setAutoRefresh last asked, whether or not the load succeeds.
     */
    private void startRefresh() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
            swipeLayout.setEnabled(false);
        }
        needsRender = true;
        reload();
    }

    /**
     * Reuses the fragment already registered under the tag, or else creates one with no game. It
     * then replaces whatever is in second_content_frame; the game reaches it later through
     * updateSecondFragment.
     */
    private void showSecondFragment() {
        JogoDetailsFragment secondFragment = (JogoDetailsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("secondJogoFragment");

        if (secondFragment == null) {
            secondFragment = JogoDetailsFragment.newInstance(null);
        }

        if (secondFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.second_content_frame, secondFragment, "secondJogoFragment").commit();
        }
    }

    /**
     * Returns null for a null or empty id, so callers must check the result. Otherwise the id is
     * put into the live-score URL template, stored under "URL_KEY", and registered with the JOGO
     * loader id through setLoaderArguments.
     */
    public static JogoDetailFragment newInstance(String id) {
        Log.d(TAG, "Creating fragment...");

        Bundle args = new Bundle();
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        String template = "https://scores.example/index.php?r=site/tempoReal&jogoID={ID}&json_=true".replace("{ID}", id);
        Log.d(TAG, "URL " + template);
        args.putString("URL_KEY", template);
        JogoDetailFragment fragment = new JogoDetailFragment();
        fragment.setLoaderArguments(args, KnConstants.LoaderIds.JOGO.ordinal());
        return fragment;
    }

    /**
     * Assigns the penalty counts to the two sides with the same winner rule as bindScores, and
     * formats them with penalti_string. Without penalty data both views become INVISIBLE, so they
     * keep their space in the row.
     */
    private void bindPenaltyViews(View view, DetailedJogo jogo) {
        TextView penaltyUni1 = (TextView) view.findViewById(R.id.jogo_row_penalti_uni_1);
        TextView penaltyUni2 = (TextView) view.findViewById(R.id.jogo_row_penalti_uni_2);
        if (penaltyUni1 != null && penaltyUni2 != null) {
            penaltyUni1.setTextColor(AppPreferences.getTextColor(getActivity()));
            penaltyUni2.setTextColor(AppPreferences.getTextColor(getActivity()));
            if (jogo.mJogoResultado != null && jogo.mJogoResultado.hasPenalty) {
                if (jogo.mEventoUniversidadeId1.equals(jogo.mJogoResultado.mUniVencedorId)) {
                    penaltyUni1.setText(getString(R.string.penalti_string, jogo.mJogoResultado.mUniVencedorPenalty));
                    penaltyUni2.setText(getString(R.string.penalti_string, jogo.mJogoResultado.mUniPerdedorPenalty));
                } else {
                    penaltyUni1.setText(getString(R.string.penalti_string, jogo.mJogoResultado.mUniPerdedorPenalty));
                    penaltyUni2.setText(getString(R.string.penalti_string, jogo.mJogoResultado.mUniVencedorPenalty));
                }
                penaltyUni1.setVisibility(View.VISIBLE);
                penaltyUni2.setVisibility(View.VISIBLE);
            } else {
                penaltyUni1.setVisibility(View.INVISIBLE);
                penaltyUni2.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Sets are shown only when the result has hasSet and a non-empty mSetsText. mSetsTextInvert is
     * used when team 1 is not the winner, so the text always reads from team 1's side.
     */
    private void bindSetViews(View view, DetailedJogo jogo) {
        if (jogo.mJogoResultado != null && jogo.mJogoResultado.hasSet && !TextUtils.isEmpty(jogo.mJogoResultado.mSetsText)) {
            TextView set = (TextView) view.findViewById(R.id.jogo_row_set_title);
            View setLayout = view.findViewById(R.id.jogo_row_status_set_layout);
            if (set != null && setLayout != null) {
                set.setTextColor(AppPreferences.getTextColor(getActivity()));
                setLayout.setVisibility(View.VISIBLE);
                String setsText = jogo.mEventoUniversidadeId1.equals(jogo.mJogoResultado.mUniVencedorId)
                        ? jogo.mJogoResultado.mSetsText : jogo.mJogoResultado.mSetsTextInvert;
                set.setText(setsText);
            }
        }
    }

    /**
     * Stores the title even when it is empty but only passes a non-empty one to the drawer. onResume()
     * replays the stored value.
     */
    private void updateActivityTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity instanceof KnActivity) {
            modalidadeNome = title;
            if (!TextUtils.isEmpty(modalidadeNome)) {
                ((KnActivity) activity).setDrawerTitle(modalidadeNome);
            }
        }
    }

    /**
     * Expects mTimes to hold at least two entries: index 0 fills the left side and index 1 the
     * right. A null entry leaves its side as it is, and a logo that fails to load falls back to
     * jogo_no_icon.
     */
    private void bindTeams(View view, DetailedJogo jogo) {
        if (jogo == null || view == null) {
            return;
        }
        final ImageView uni1Icon = (ImageView) view.findViewById(R.id.jogo_row_uni_1_img);
        final ImageView uni2Icon = (ImageView) view.findViewById(R.id.jogo_row_uni_2_img);
        final TextView uni1Title = (TextView) view.findViewById(R.id.jogo_row_uni_1_title);
        final TextView uni2Title = (TextView) view.findViewById(R.id.jogo_row_uni_2_title);
        if (jogo.mTimes != null) {
            Adversario uni1 = jogo.mTimes.get(0);
            if (uni1 != null) {
                if (uni1Title != null) {
                    uni1Title.setTextColor(AppPreferences.getTextColor(getActivity()));
                    uni1Title.setText(uni1.mNome);
                }
                if (uni1Icon != null) {
                    ImageLoader.load(getContext(), uni1.mLogoUrl, uni1Icon, R.drawable.jogo_no_icon);
                }
            }
            Adversario uni2 = jogo.mTimes.get(1);

            if (uni2 != null) {
                if (uni2Title != null) {
                    uni2Title.setTextColor(AppPreferences.getTextColor(getActivity()));
                    uni2Title.setText(uni2.mNome);
                }
                if (uni2Icon != null) {
                    ImageLoader.load(getContext(), uni2.mLogoUrl, uni2Icon, R.drawable.jogo_no_icon);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Shows the stored title again, so the drawer has the game's modality after the user comes
        // back to this screen.
        updateActivityTitle(modalidadeNome);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.jogo_especifico_fragment, container, false);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        // The cast assumes the host is a KnActivity; all four spinner colours use its toolbar
        // colour.
        final int color = ((KnActivity) getActivity()).getToolbarColor();
        swipeLayout.setColorSchemeColors(color, color, color, color);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh");
                startRefresh();
            }
        });

        return v;
    }

    /**
     * Must be set before onActivityCreated to get the preliminary header; it also serves as the
     * fallback in onDataLoaded.
     */
    public void setDisplayJogo(DisplayJogo jogo) {
        this.displayJogo = jogo;
    }

    /**
     * A null JSON or a failed parse falls back to the game from setDisplayJogo. Either way the
     * spinner stops and the swipe gesture follows the auto refresh flag again.
     */
    @Override
    protected void onDataLoaded(JSONObject json) {
        if (json != null) {
            // A null from fromJSON is handled the same way as a null body and goes to the fallback
            // path.
            DetailedJogo detailedJogo = DetailedJogo.fromJSON(json);
            if (detailedJogo != null) {
                updateActivityTitle(detailedJogo.mModalidadeDisplay);
                if (needsRender) {
                    bindJogoDetails(detailedJogo, getView());
                }

                // The second fragment gets each parsed game, even when needsRender was false and
                // the header was not rebound.
                updateSecondFragment(detailedJogo);
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setEnabled(autoRefreshEnabled);
                }

                return;
            }
        }
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(autoRefreshEnabled);
        }
        updateSecondFragment(DetailedJogo.fromDisplayJogo(displayJogo));
    }

    /**
     * While swipeLayout.isRefreshing() is true, the gesture stays disabled whatever the flag says. The flag
     * still controls whether timer runs reload.
     */
    public void setAutoRefresh(boolean enabled) {
        autoRefreshEnabled = enabled;

        if (swipeLayout == null) {
            return;
        }

        if (swipeLayout.isRefreshing()) {
            swipeLayout.setEnabled(false);
        } else {
            swipeLayout.setEnabled(enabled);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // Stored in seconds; a value of zero or less leaves the timer unscheduled for this start.
        int time = AppPreferences.getRefreshTime(getContext());

        if (time > 0) {
            refreshInterval = TimeUnit.SECONDS.toMillis(time);

            if (autoRefreshRunnable != null) {
                handler = new Handler();
                // Counts the time spent stopped against the next refresh
                long now = System.currentTimeMillis();
                long stop = stoppedAt;
                stoppedAt = 0;
                // Example: with a 30 s interval (30000 ms), stopped 10 s ago, now - stop is 10000,
                // so the runnable is posted after 20000 ms. On the first start stoppedAt is 0, the
                // difference is the whole wall-clock time, and the runnable runs at once,
                // reloading immediately if auto refresh is on.
                if ((now - stop) >= refreshInterval) {
                    handler.post(autoRefreshRunnable);
                } else {
                    handler.postDelayed(autoRefreshRunnable, refreshInterval - (now - stop));
                }
            }
        }
    }

    /**
     * Binds a preliminary header from the DisplayJogo before the JSON arrives; the first loaded
     * JSON rebinds it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        if (displayJogo != null) {
            DetailedJogo jogo = DetailedJogo.fromDisplayJogo(displayJogo);
            bindJogoDetails(jogo, getView());
            // bindJogoDetails has just cleared needsRender; setting it again lets the first JSON
            // result replace this preliminary header.
            needsRender = true;
            updateActivityTitle(displayJogo.mModalidadeNome);
        }

        // Attaches the companion fragment on every activity creation, whether or not a DisplayJogo
        // was supplied.
        showSecondFragment();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Recorded so that the next onStart can subtract the time spent away from the first delay.
        stoppedAt = System.currentTimeMillis();
        if (handler != null && autoRefreshRunnable != null) {
            // Only the pending post is removed; the handler remains until the next onStart
            // replaces it.
            handler.removeCallbacks(autoRefreshRunnable);
        }
    }
}
