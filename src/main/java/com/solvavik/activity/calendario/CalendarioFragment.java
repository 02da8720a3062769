/*
 * Shows a calendar of days as pager tabs, each page listing that day's games, filtered by
 * university, modality, gym, division or no filter. newInstance picks the filter from the
 * arguments or from preferences, keeps it in the static currentSetupType and hands BaseFragment a
 * loader URL built by buildUrl. onJsonLoaded passes the JSON to a CalendarioLoadTask, with this
 * fragment as its listener, and onDiasLoaded turns the days into a new pager adapter through
 * applyDias and updatePager. onFilterSelected maps a tab index to a filter and opens the setup
 * dialog, and onSetupSelected saves the choice, reloads and retitles.
 */
package com.solvavik.activity.calendario;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvavik.activity.tabela.TabelaActivity.TabelaSetupType;
import com.solvavik.activity.tabela.TabelaSetupDialog;
import com.solvavik.base.BaseFragment;
import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;
import com.solvavik.general.KnApplication;
import com.solvavik.general.KnConstants;
import com.solvavik.helper.DiaHelper;
import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.GinasioHelper;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.listeners.OnCalendarioListener;
import com.solvavik.listeners.OnSetupSelectedListener;
import com.solvavik.models.Dia;
import com.solvavik.models.Divisao;
import com.solvavik.models.Modalidade;
import com.solvavik.models.Universidade;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.tasks.CalendarioLoadTask;
import com.solvavik.utils.ColorUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class CalendarioFragment extends BaseFragment implements OnCalendarioListener, OnSetupSelectedListener {

    private static final String TAG = CalendarioFragment.class.getSimpleName();

    public ViewPager viewPager;
    private TabLayout tabLayout;
    private CalendarioPagerAdapter adapter;
    private List<Dia> dias;
    /**
     * Static, so the filter is shared by every instance and outlives a recreated fragment. It
     * stays null until a valid ordinal is read, and each null use falls back to UNIVERSIDADE.
     */
    private static TabelaSetupType currentSetupType;

    public static CalendarioFragment newInstance(Bundle inputArgs) {
        Log.d(TAG, "Creating instance..");

        CalendarioFragment fragment = new CalendarioFragment();

        // Arguments win over the stored value, even when they lack "selected": a non-null bundle
        // without that key gives SEM_FILTRO, not the saved choice.
        int lastSelected = AppPreferences.getInt("calendar_last_selected", TabelaSetupType.SEM_FILTRO.ordinal());
        if (inputArgs != null) {
            lastSelected = inputArgs.getInt("selected", TabelaSetupType.SEM_FILTRO.ordinal());
        }

        // An out-of-range ordinal, e.g. 9 with five types, leaves currentSetupType as it was.
        if (lastSelected >= 0 && lastSelected < TabelaSetupType.values().length) {
            currentSetupType = TabelaSetupType.values()[lastSelected];
        }

        // The caller's own bundle is reused, so URL_KEY is written into it.
        Bundle args = inputArgs != null ? inputArgs : new Bundle();
        args.putString("URL_KEY", buildUrl(currentSetupType));
        fragment.setLoaderArguments(args, KnConstants.LoaderIds.CALENDARIO.ordinal());

        return fragment;
    }

    /**
     * Fills the filter id and the selected event id into a fixed query for the type, with null
     * treated as UNIVERSIDADE. The university id defaults to the user's own university and the
     * other ids to "-1", e.g. MODALIDADE with stored "7" gives ...&modalidadeID=7&json_=true. The
     * returned URL is the unencoded one; the encoded form is only logged, and an encoding failure
     * still returns the unencoded URL.
     */
    private static String buildUrl(TabelaSetupType setupType) {
        String url = null, encodedUrl = null;
        try {
            if (setupType == null) {
                setupType = TabelaSetupType.UNIVERSIDADE;
            }

            switch (setupType) {
                case UNIVERSIDADE:
                    String selectedId = AppPreferences.getString("settings_uni_calendar_selected", AppPreferences.getUniversidadeId(KnApplication.getInstance().getApplicationContext()));
                    Log.d(TAG, "Uni selected : " + selectedId);
                    url = "https://events.example/index.php?r=site/resultados&eventoID=selected_evento_id&universidadeID={ID}&json_=true";
                    url = url.replace("{ID}", "" + selectedId);
                    url = url.replace("selected_evento_id", AppPreferences.getSelectedEventoId());
                    encodedUrl = URLEncoder.encode(url, "utf-8");
                    break;
                case MODALIDADE:
                    selectedId = AppPreferences.getString("settings_mod_calendar_selected", "-1");
                    Log.d(TAG, "Mod selected : " + selectedId);
                    url = "https://events.example/index.php?r=site/resultados&eventoID=selected_evento_id&modalidadeID={ID}&json_=true";
                    url = url.replace("{ID}", "" + selectedId);
                    url = url.replace("selected_evento_id", AppPreferences.getSelectedEventoId());
                    encodedUrl = URLEncoder.encode(url, "utf-8");
                    break;
                case GINASIO:
                    selectedId = AppPreferences.getString("settings_gin_calendar_selected", "-1");
                    Log.d(TAG, "Ginasio selected : " + selectedId);
                    url = "https://events.example/index.php?r=site/resultados&eventoID=selected_evento_id&ginasioID={ID}&json_=true";
                    url = url.replace("{ID}", "" + selectedId);
                    url = url.replace("selected_evento_id", AppPreferences.getSelectedEventoId());
                    encodedUrl = URLEncoder.encode(url, "utf-8");
                    break;
                case DIVISAO:
                    selectedId = AppPreferences.getString("settings_div_calendar_selected", "-1");
                    Log.d(TAG, "Divisao selected : " + selectedId);
                    url = "https://events.example/index.php?r=site/resultados&eventoID=selected_evento_id&divisaoID={ID}&json_=true";
                    url = url.replace("{ID}", "" + selectedId);
                    url = url.replace("selected_evento_id", AppPreferences.getSelectedEventoId());
                    encodedUrl = URLEncoder.encode(url, "utf-8");
                    break;
                case SEM_FILTRO:
                    url = "https://events.example/index.php?r=site/resultados&eventoID=selected_evento_id&json_=true";
                    url = url.replace("selected_evento_id", AppPreferences.getSelectedEventoId());
                    encodedUrl = URLEncoder.encode(url, "utf-8");
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "Builded URL NOT Encoded : " + url);
        Log.d(TAG, "Builded URL : " + encodedUrl);

        return url;
    }

    @Override
    public void onResume() {
        // The drawer title is set before super.onResume runs.
        updateTitle();
        super.onResume();
    }

    /**
     * The title is the calendar title plus ": name" when the stored id resolves to a known entry.
     * SEM_FILTRO and null add no suffix. It is set only when getActivity() is a KnActivity.
     */
    private void updateTitle() {
        if (getActivity() instanceof KnActivity) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.calendario_title));

            if (currentSetupType != null) {
                switch (currentSetupType) {
                    case UNIVERSIDADE:
                        String selectedId = AppPreferences.getString("settings_uni_calendar_selected", AppPreferences.getUniversidadeId(KnApplication.getInstance().getApplicationContext()));
                        Universidade uni = UniversidadeHelper.getInstance().getUniversidade(selectedId);
                        if (uni != null) {
                            sb.append(": ").append(uni.mNome);
                        }
                        break;
                    case MODALIDADE:
                        selectedId = AppPreferences.getString("settings_mod_calendar_selected", "-1");
                        Modalidade mod = ModalidadeHelper.getInstance().getModalidadeById(selectedId);
                        if (mod != null) {
                            sb.append(": ").append(mod.mNome);
                        }
                        break;
                    case GINASIO:
                        selectedId = AppPreferences.getString("settings_gin_calendar_selected", "-1");
                        String ginNome = GinasioHelper.getInstance().getGinasioNome(selectedId);
                        if (!TextUtils.isEmpty(ginNome)) {
                            sb.append(": ").append(ginNome);
                        }
                        break;
                    case DIVISAO:
                        selectedId = AppPreferences.getString("settings_div_calendar_selected", "-1");
                        Divisao divisao = DivisaoHelper.getInstance().getDivisao(selectedId);
                        if (divisao != null) {
                            sb.append(": ").append(divisao.mNome);
                        }
                        break;
                }
            }

            ((KnActivity) getActivity()).setDrawerTitle(sb.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendario_fragment, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.calendario_view_pager);
        // Keeps up to four pages on each side of the current one alive, so they keep their
        // fragments.
        viewPager.setOffscreenPageLimit(4);

        int accent = AppPreferences.getAccentColor(getActivity());
        int primaryColor = AppPreferences.getPrimaryColor(getActivity().getApplicationContext());
        int darkPrimaryColor = ColorUtils.adjustLuminance(primaryColor);

        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setBackgroundColor(darkPrimaryColor);
        tabLayout.setSelectedTabIndicatorColor(accent);
        // Unselected tab labels use whiteDisabled and the selected label uses the accent color.
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.whiteDisabled), accent);

        return view;
    }

    @Override
    public void onSetupSelected(TabelaSetupType type, int id) {
        // The chosen type becomes the current one only now, so a cancelled dialog changes nothing.
        // The id is only logged.
        currentSetupType = type;
        // Stores the ordinal that newInstance reads back when no arguments are given.
        saveLastSelected();
        setupContent(type, id);
        updateTitle();
    }

    @Override
    public void onDiasLoaded(List<Dia> dias) {
        // A load that finishes after the fragment was removed is dropped, since it would need the
        // activity and views.
        if (!isAdded() || isDetached()) return;

        // An empty result for MODALIDADE falls back to the locally known days of that modality.
        // The empty view is shown, with no day of an earlier filter, only if that fallback is also
        // empty.
        if (dias != null && !dias.isEmpty()) {
            applyDias(dias);

            updatePager();

            setLoadingVisibility(View.GONE);
        } else {
            if (currentSetupType == TabelaSetupType.MODALIDADE) {
                String selectedId = AppPreferences.getString("settings_mod_calendar_selected", "-1");
                if (ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.CALENDARIO).hasModalidade(selectedId)) {
                    Modalidade mod = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.CALENDARIO).getModalidadeById(selectedId);

                    // A null Modalidade yields an empty list; a null result from DiaHelper reaches
                    // applyDias as null, which the adapter counts as zero pages.
                    this.dias = null;
                    if (mod != null) {
                        this.dias = DiaHelper.getInstance().getDiasByModalidade(mod.mId);
                    }

                    if (mod == null) {
                        this.dias = new ArrayList<>();
                    }

                    applyDias(this.dias);

                    updatePager();

                    setLoadingVisibility(View.GONE);

                    // Only a non-empty fallback ends here; otherwise control falls through to the
                    // empty view below.
                    if (this.dias != null && !this.dias.isEmpty()) {
                        return;
                    }
                } else {
                    setLoadingVisibility(View.GONE);
                }
            } else {
                setLoadingVisibility(View.GONE);
            }

            // Replacing the days with an empty list removes the pages of an earlier filter.
            applyDias(new ArrayList<Dia>());
            updatePager();
            setEmptyVisibility(View.VISIBLE);
        }
    }

    /**
     * currentSetupType must not be null here, since ordinal() is called on it.
     */
    private void saveLastSelected() {
        AppPreferences.putInt(getContext(), "calendar_last_selected", currentSetupType.ordinal());
    }

    /**
     * A new adapter is set on every load. refreshFragments then pushes the new games into page
     * fragments the FragmentManager still holds, because the pager reuses those and does not ask
     * getItem again. The tab for today is selected, else the next later day of this month, else
     * the first.
     */
    private void updatePager() {
        if (viewPager != null && adapter != null) {
            viewPager.setAdapter(adapter);
            viewPager.getAdapter().notifyDataSetChanged();
            adapter.refreshFragments();

            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);

                int todayTabId = findTodayIndex();
                if (todayTabId == -1) {
                    todayTabId = findNextDayIndex();
                }

                viewPager.setCurrentItem(todayTabId);
            }
        }
    }

    /**
     * Opens the dialog for the type; onSetupSelected makes it current once an entry is chosen.
     */
    private synchronized void showSetupDialog(TabelaSetupType setupType) {
        // The null fallback to UNIVERSIDADE matches the one in buildUrl. The tag lookup keeps a
        // second dialog from opening while one is showing.
        FragmentActivity activity = getActivity();

        if (setupType == null) {
            setupType = TabelaSetupType.UNIVERSIDADE;
        }

        if (activity != null) {
            TabelaSetupDialog tabelaSetupDialog = new TabelaSetupDialog();
            tabelaSetupDialog.setSortPrefixEnabled(true);
            tabelaSetupDialog.setPageSelector(ModalidadeHelper.PageSelector.CALENDARIO);
            tabelaSetupDialog.setSetupType(setupType);
            tabelaSetupDialog.setListener(this);
            tabelaSetupDialog.setTargetFragment(this, 0);

            if (activity.getSupportFragmentManager().findFragmentByTag("tabela_tag") == null) {
                tabelaSetupDialog.show(activity.getSupportFragmentManager(), "tabela_tag");
            }
        }
    }

    /**
     * Index 0 is university, 1 modality, 2 gym, 3 no filter and 4 division, and any other index is
     * ignored. Only index 3 loads at once, with no dialog. While skipNextFilter is set, one call
     * is swallowed and the flag is cleared.
     */
    public void onFilterSelected(int index) {
        if (skipNextFilter) {
            skipNextFilter = false;
            return;
        }

        TabelaSetupType setupType = null;

        if (index == 2) {
            setupType = TabelaSetupType.GINASIO;
        } else if (index == 0) {
            setupType = TabelaSetupType.UNIVERSIDADE;
        } else if (index == 1) {
            setupType = TabelaSetupType.MODALIDADE;
        } else if (index == 3) {
            currentSetupType = TabelaSetupType.SEM_FILTRO;
            saveLastSelected();
            updateTitle();

            // The same URL that buildUrl makes for SEM_FILTRO.
            String url = "https://events.example/index.php?r=site/resultados&eventoID=selected_evento_id&json_=true";
            url = url.replace("selected_evento_id", AppPreferences.getSelectedEventoId());
            loadFromUrl(url, TabelaSetupType.SEM_FILTRO);
            return;
        } else if (index == 4) {
            setupType = TabelaSetupType.DIVISAO;
        } else {
            return;
        }

        showSetupDialog(setupType);
    }

    private void setupContent(TabelaSetupType setupType, int id) {
        Log.d(TAG, "setupContent : " + id);

        if (setupType == null) {
            setupType = TabelaSetupType.UNIVERSIDADE;
        }

        // Nothing is loaded unless isAdded() holds. The id is only logged.
        if (isAdded()) {
            String url = buildUrl(setupType);
            loadFromUrl(url, setupType);
        }
    }

    /**
     * The empty view is hidden and the loading view shown before the task starts. The task gets
     * the URL as its only parameter, no array and the flag true, and runs on the thread pool, so
     * several loads can run at once.
     */
    private void loadFromUrl(String url, TabelaSetupType setupType) {
        if (setupType == null) {
            setupType = TabelaSetupType.UNIVERSIDADE;
        }

        setEmptyVisibility(View.GONE);
        setLoadingVisibility(View.VISIBLE);
        new CalendarioLoadTask(null, this, true, setupType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Unlike loadFromUrl, it changes no visibility and passes no URL, just the array with the flag
     * false.
     */
    private void loadFromArray(JSONArray array, TabelaSetupType setupType) {
        if (setupType == null) {
            setupType = TabelaSetupType.UNIVERSIDADE;
        }

        new CalendarioLoadTask(array, this, false, setupType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A non-empty array is parsed. A null array with GINASIO reloads through loadFromUrl with a
     * fixed string, and with UNIVERSIDADE or MODALIDADE runs the task with no array. Every other
     * case, an empty array or null with DIVISAO, SEM_FILTRO or no type, shows the empty view.
     */
    @Override
    protected void onJsonLoaded(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() > 0) {
            if (jsonArray == null) {
                // Without server data, some filters still fall back to a load of their own
                if (currentSetupType == TabelaSetupType.GINASIO) {
                    loadFromUrl("justanemptyurlwontbeused", currentSetupType);
                    return;
                } else if (currentSetupType == TabelaSetupType.UNIVERSIDADE || currentSetupType == TabelaSetupType.MODALIDADE) {
                    loadFromArray(null, currentSetupType);
                    return;
                }
            } else {
                loadFromArray(jsonArray, currentSetupType);
                return;
            }
        }

        setLoadingVisibility(View.GONE);
        applyDias(new ArrayList<Dia>());
        updatePager();
        setEmptyVisibility(View.VISIBLE);
    }

    /**
     * Returns the first day whose day of month, month and year in the default time zone equal
     * today's, or -1 when none match or there are no days. For example, days on 3, 4 and 5 May on
     * 4 May give 1.
     */
    private int findTodayIndex() {
        long todayDate = System.currentTimeMillis();
        Date today = new Date(todayDate);

        Calendar calToday = Calendar.getInstance();
        calToday.setTime(today);

        if (dias != null) {
            for (int i = 0; i < dias.size(); ++i) {
                Dia dia = dias.get(i);
                long dLong = dia.mDateLong;
                Date d = new Date(dLong);

                Calendar calDate = Calendar.getInstance();
                calDate.setTime(d);

                boolean dayEquals = calDate.get(Calendar.DAY_OF_MONTH) == calToday.get(Calendar.DAY_OF_MONTH);
                boolean yearEquals = calDate.get(Calendar.YEAR) == calToday.get(Calendar.YEAR);
                boolean monthEquals = calDate.get(Calendar.MONTH) == calToday.get(Calendar.MONTH);
                if (dayEquals && yearEquals && monthEquals) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns the first day later in the current month and year, else 0. Days in later months
     * never match: on 30 March, days on 29 March and 2 April give 0.
     */
    private int findNextDayIndex() {
        long todayDate = System.currentTimeMillis();
        Date today = new Date(todayDate);

        Calendar calToday = Calendar.getInstance();
        calToday.setTime(today);

        if (dias != null) {
            for (int i = 0; i < dias.size(); ++i) {
                Dia dia = dias.get(i);
                long dLong = dia.mDateLong;
                Date d = new Date(dLong);

                Calendar calDate = Calendar.getInstance();
                calDate.setTime(d);

                boolean dayIsAfter = calDate.get(Calendar.DAY_OF_MONTH) > calToday.get(Calendar.DAY_OF_MONTH);
                boolean yearEquals = calDate.get(Calendar.YEAR) == calToday.get(Calendar.YEAR);
                boolean monthEquals = calDate.get(Calendar.MONTH) == calToday.get(Calendar.MONTH);
                if (dayIsAfter && yearEquals && monthEquals) {
                    return i;
                }
            }
        }

        return 0;
    }

    private void applyDias(List<Dia> dias) {
        // Without getActivity() nothing changes, and the old days and adapter are kept.
        if (getActivity() != null) {
            this.dias = dias;

            // this.dias is assigned before findTodayIndex runs, so the today tab refers to the new
            // list.
            adapter = new CalendarioPagerAdapter(getActivity().getSupportFragmentManager(), this.dias, this, findTodayIndex());
        }
    }

    private void setEmptyVisibility(int visibility) {
        // Does nothing when getView() returns null or the layout lacks the view. The same holds for
        // setLoadingVisibility.
        View view = getView();
        if (view != null) {
            View calendarioEmpty = view.findViewById(R.id.calendario_empty);

            if (calendarioEmpty != null) {
                calendarioEmpty.setVisibility(visibility);
            }
        }
    }

    private void setLoadingVisibility(int visibility) {
        View view = getView();
        if (view != null) {
            View calendarioLoading = view.findViewById(R.id.calendario_loading);

            if (calendarioLoading != null) {
                calendarioLoading.setVisibility(visibility);
            }
        }
    }

    /**
     * Starts false, and onFilterSelected clears it after swallowing a call.
     */
    private boolean skipNextFilter = false;

}
