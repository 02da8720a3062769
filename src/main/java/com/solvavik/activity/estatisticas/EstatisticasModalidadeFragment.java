/*
 * Loads an event's general statistics, lets the user pick a modality on a scaling top pager, and
 * shows that modality's entries in a tabbed lower pager. newInstance stores the request address in
 * the bundle and starts the loader. onResponse parses the JSON into estatisticaUI and mods and
 * then builds the top pager through configurePager. Selecting a modality runs onPositionChanged,
 * which sets the title, fetches that modality's entries and, after a short loading pause, installs
 * an EstatisticasModPagerAdapter with tabs. viewPager and tabLayout are assigned in onCreateView
 * and are used later by setupPages.
 */
package com.solvavik.activity.estatisticas;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvavik.activity.setup.ScalingPageAdapter;
import com.solvavik.base.BaseLoaderFragment;
import com.solvavik.cav2020.R;
import com.solvavik.general.KnApplication;
import com.solvavik.general.KnConstants;
import com.solvavik.listeners.PageSelectionListener;
import com.solvavik.models.Estatistica;
import com.solvavik.models.EstatisticaUI;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class EstatisticasModalidadeFragment extends BaseLoaderFragment implements PageSelectionListener<Estatistica.EstMod> {

    /**
     * This fragment's simple class name, which the tabs fragment uses to look up this
     * child by tag.
     */
    public static final String TAG = EstatisticasModalidadeFragment.class.getSimpleName();

    public ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Parsed response. onPositionChanged needs it to look up a modality's entries and does nothing
     * while it is null.
     */
    private EstatisticaUI estatisticaUI;
    /**
     * Per-modality entries backing the top pager, sorted by name in configurePager; top pager
     * positions index into this list.
     */
    private List<Estatistica.EstMod> mods;

    private EstatisticasModPagerAdapter adapter;

    private void configurePager() {
        final View view = getView();
        if (view == null) {
            return;
        }

        final View firstLayout = view.findViewById(R.id.estatisticas_mod_first_layout);
        firstLayout.setBackgroundColor(ColorUtils.getThemeColor());

        final ViewPager pager = (ViewPager) view.findViewById(R.id.estatisticas_mod_pager);

        // Sorted in place before the adapter is built, so page positions and the indexes
        // onPositionChanged receives refer to the same order.
        Collections.sort(mods, new Comparator<Estatistica.EstMod>() {
            @Override
            public int compare(Estatistica.EstMod m1, Estatistica.EstMod m2) {
                return m1.getNome().compareTo(m2.getNome());
            }
        });

        // The same adapter is also registered below as the pager's page-change listener, and it
        // gets this fragment as its selection listener.
        final ScalingPageAdapter<Estatistica.EstMod> pageAdapter = new ScalingPageAdapter<>(
                getChildFragmentManager(), mods, this, 1.2f, 0.5f, ScalingPageAdapter.Types.MOD, true);

        pageAdapter.setCurrentPosition(0);

        if (pager != null) {

            pager.setAdapter(pageAdapter);
            pager.addOnPageChangeListener(pageAdapter);
            pager.setOffscreenPageLimit(5);

            // Negative margin so the neighbouring pages overlap the current one
            final float pageMarginPx = -getResources().getDimension(R.dimen.estatistica_setup_space_between_uni);
            // The cast truncates toward zero, so a margin of -12.7 px becomes -12.
            final int pageMargin = (int) pageMarginPx;

            pager.setPageMargin(pageMargin);
            pager.setCurrentItem(0);

            // Loads the first modality directly, so the lower pager fills without waiting for a
            // swipe.
            onPositionChanged(0);
        }
    }

    /**
     * Does nothing when the fragment has no view or the id is absent, so the delayed loader can
     * call it after the view is gone.
     */
    private void setViewVisibility(final int viewId, final boolean visible) {
        final View view = getView();
        if (view != null) {
            final View myview = view.findViewById(viewId);
            if (myview != null) {
                myview.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void setupPages(List<Estatistica.EstMod> estMods) {

        // The delayed loader can finish after the fragment is detached, and the child fragment
        // manager needs an attached fragment, so the pages are skipped then.
        if (!isAdded()) {
            return;
        }

        // Each modality gets a new adapter, and setupWithViewPager rebuilds the tabs from that
        // adapter's page titles.
        adapter = new EstatisticasModPagerAdapter(getChildFragmentManager(), estMods);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setTitle(final String title) {
        final View view = getView();
        if (view == null) {
            return;
        }
        final TextView t = (TextView) view.findViewById(R.id.estatisticas_mod_title);
        if (t != null) {
            t.setText(title);
        }
    }

    // Shows the loading state for a short moment before filling the pages
    private void loadWithDelay(final List<Estatistica.EstMod> estMods) {

        // The background step only sleeps for 500 ms. onPreExecute runs on the calling thread
        // before it, and onPostExecute runs on the main thread after it.
        AsyncTask<Void, Void, Void> loader = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                setViewVisibility(R.id.estatistica_loading, false);
                setViewVisibility(R.id.estatistica_empty, false);
                setViewVisibility(R.id.estatisticas_mod_first_layout, true);
                setViewVisibility(R.id.estatisticas_view_pager, true);
                setViewVisibility(R.id.sliding_tabs, mods != null && mods.size() >= 1);
                setViewVisibility(R.id.toolbar_shadow, true);
                setupPages(estMods);
            }

            @Override
            protected void onPreExecute() {
                setViewVisibility(R.id.estatistica_loading, true);
                setViewVisibility(R.id.estatistica_empty, false);
                setViewVisibility(R.id.estatisticas_mod_first_layout, true);

                setViewVisibility(R.id.sliding_tabs, false);
                setViewVisibility(R.id.estatisticas_view_pager, false);
                setViewVisibility(R.id.toolbar_shadow, true);
            }
        };

        loader.execute();
    }

    private void parseResponse(JSONObject response) {

        estatisticaUI = EstatisticaUI.fromJson(response);
        // A null parse result becomes an empty list, so the size checks in onResponse and
        // onPositionChanged still work.
        mods = estatisticaUI != null ? estatisticaUI.getEstatisticasUnicas() : new ArrayList<Estatistica.EstMod>();
    }

    public static EstatisticasModalidadeFragment newInstance(Bundle bundle) {

        Log.d(TAG, "Creating instance..");
        EstatisticasModalidadeFragment fragment = new EstatisticasModalidadeFragment();

        if (bundle == null) {
            bundle = new Bundle();
        }

        final String url = "https://api.eventstats.example/?r=evento/getEstatisticasGerais&json={\"eventoID\":selected_evento_id}";
        // The placeholder in the query is replaced with the event id selected in preferences.
        final String formatedUrl = url.replace("selected_evento_id", AppPreferences.getSelectedEventoId());
        bundle.putString("URL_KEY", formatedUrl);

        // The built address travels in the bundle under URL_KEY, and the loader id is the ordinal
        // of ESTATISTICA.
        fragment.startLoader(bundle, KnConstants.LoaderIds.ESTATISTICA.ordinal());

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Activity activity = getActivity();

        if (activity != null && !activity.isFinishing()) {
            KnApplication applicationContext = (KnApplication) activity.getApplication();
            applicationContext.logEvent(getActivity(), "EstatisticasModalidade");
        }

        final View view = inflater.inflate(R.layout.estatistica_modalidade_fragment, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.estatisticas_view_pager);
        viewPager.setOffscreenPageLimit(5);

        // The accent color marks the selected tab's indicator and text, unselected tab text uses
        // whiteDisabled, and the tab bar takes the theme color.
        final int ui_color = AppPreferences.getAccentColor(getActivity());
        final int toolBarColor = ColorUtils.parseColor(AppPreferences.getThemeColor(getActivity()));

        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);

        tabLayout.setBackgroundColor(toolBarColor);
        tabLayout.setSelectedTabIndicatorColor(ui_color);
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.whiteDisabled), ui_color);

        return view;
    }

    @Override
    protected void onResponse(JSONObject response) {

        // configurePager runs first. Its onPositionChanged(0) starts the loader, whose
        // onPreExecute runs at once, so the visibilities set below override that state until
        // onPostExecute.
        parseResponse(response);
        configurePager();

        // With no modalities, onPositionChanged(0) returned early and no loader started, so only
        // the empty view stays visible.
        final boolean hasContent = (mods != null && mods.size() > 0);

        setViewVisibility(R.id.estatistica_loading, false);
        setViewVisibility(R.id.estatistica_empty, !hasContent);
        setViewVisibility(R.id.estatisticas_mod_first_layout, hasContent);

        setViewVisibility(R.id.sliding_tabs, mods != null && mods.size() >= 1);

        setViewVisibility(R.id.estatisticas_view_pager, hasContent);
        setViewVisibility(R.id.toolbar_shadow, hasContent);
    }

    @Override
    public void onItemClick(Estatistica.EstMod item) {

    }

    @Override
    public void onPositionChanged(int position) {
        // Guards against positions outside mods and against a response that failed to parse.
        if (mods == null || position < 0 || position >= mods.size() || estatisticaUI == null) {
            return;
        }
        final Estatistica.EstMod mod = mods.get(position);
        setTitle(mod.getNome().toUpperCase());
        // The entries of the chosen modality's id, handed to the lower pager after the delay.
        final List<Estatistica.EstMod> estMods = estatisticaUI.getEstatisticasMod(mod.getModID());
        loadWithDelay(estMods);
    }
}
