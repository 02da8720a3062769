/*
 * Shows a competition table as one tab per phase in a ViewPager, with a collapsible filter panel
 * for divisao, sexo and modalidade above it. onCreateView saves the current selections, wires up
 * the panel, starts a FasesTask for the resolved modalidade id and sets the drawer title.
 * onFasesLoaded then either builds a FaseAdapter and jumps to a tab, or shows the empty view.
 * Filter choices are written straight into the shared SexoHelper, DivisaoHelper and TABELA
 * ModalidadeHelper singletons. Cancel writes the saved selections back into them, and accept saves
 * the new selections, marks filters as applied and reloads.
 */
package com.solvavik.activity.tabela;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;
import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.helper.SexoHelper;
import com.solvavik.listeners.FaseListener;
import com.solvavik.models.Divisao;
import com.solvavik.models.Fase;
import com.solvavik.models.Modalidade;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.tasks.FasesTask;
import com.solvavik.utils.ColorUtils;
import com.solvavik.view.TabelaFilterLayout;

import java.util.ArrayList;
import java.util.List;

public class TabelaFragment extends Fragment implements FaseListener {
    private static final String TAG = TabelaFragment.class.getSimpleName();

    /**
     * Starts empty, so getCurrentFaseIndex yields 0 before any load, and buildFases replaces it as
     * a whole.
     */
    private List<Fase> fases = new ArrayList<>();

    /**
     * Assigned in onCreateView, and buildFases uses it without a null check, so a load result can
     * only be applied after the view exists.
     */
    public ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * These three indices hold the last saved filter state. snapshotFilters writes them and
     * restoreFilters reads them back.
     */
    private int sexoIndex;
    private int divisaoIndex;
    private int modalidadeIndex;

    /**
     * Stays null until the first non-empty load, and setupTabs does nothing while it is null.
     */
    private FaseAdapter faseAdapter;

    /**
     * The filter panel's root, toggled by toggleFilter. It stays null until setupFilterViews finds
     * it, and isFilterVisible reports false in that case.
     */
    private View filterView;

    public static TabelaFragment newInstance() {
        Log.d(TAG, "Creating instance..");
        return new TabelaFragment();
    }

    /**
     * A null modalidade shows the sem_modalidade text and disables the accept button, so an
     * unresolved selection can't be applied.
     */
    private void showModalidade(Modalidade modalidade) {
        String nome = modalidade != null ? modalidade.mNome : getString(R.string.sem_modalidade);

        setModalidadeLabel(nome);
        updateAcceptButton(modalidade);
    }

    /**
     * Snapshot of the current helper selections. It is taken on create and on accept, and
     * restoreFilters restores it on cancel.
     */
    private void snapshotFilters() {
        sexoIndex = SexoHelper.getInstance().getSelected(true);
        divisaoIndex = DivisaoHelper.getInstance().getSelected(true);
        modalidadeIndex = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getSelectedIndex();
    }

    /**
     * Resolves the stored preference id (default "-1") against the TABELA helper. If it matches,
     * the helper's own id is returned. Otherwise the default modalidade's id is used, or the raw
     * stored string if there is no default. For example, a stored "-1" with no match and a default
     * whose mId is "7" gives "7".
     */
    private String getSelectedModalidadeId() {
        String modId = AppPreferences.getString("settings_mod_tabela_selected", "-1");

        Modalidade modalidade = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getModalidadeById(modId);
        if (modalidade == null) {
            modalidade = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getDefaultModalidade();
            return modalidade != null ? modalidade.mId : modId;
        }

        modId = modalidade.mId;
        return modId;
    }

    /**
     * Runs only once the pager, the adapter and the tab strip all exist. The tab strip is linked
     * to the pager before the current item is set, so the chosen tab is highlighted.
     */
    private void setupTabs() {
        if (viewPager != null && faseAdapter != null && tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(getCurrentFaseIndex());
        }
    }

    // Index of the last finished or group phase
    private int getCurrentFaseIndex() {
        // Counts the phases that are finished or of type GRUPO, starting from -1, so the result is
        // that count minus one. For [GRUPO, finished, open, open] the count is 2 and the index is
        // 1, the second tab.
        int index = -1;

        if (fases != null) {
            for (Fase fase : fases) {
                if (fase.hasFinished() || fase.mType == Fase.FaseType.GRUPO) {
                    index++;
                }
            }
        }

        // If no phase qualifies, the -1 becomes tab 0. The count can't exceed the list size, so
        // the upper test never changes the result.
        return (index == -1 || index > fases.size()) ? 0 : index;
    }

    /**
     * Reverse of snapshotFilters: pushes the snapshot fields back into the helpers, then aligns the
     * visible options. The modalidade is looked up only after its index has been restored.
     */
    private void restoreFilters() {
        // The helpers are restored first, so the option layouts and the modalidade lookup below
        // read the restored state.
        DivisaoHelper.getInstance().setSelected(divisaoIndex, true);
        SexoHelper.getInstance().setSelected(sexoIndex, true);
        ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).setSelectedIndex(modalidadeIndex);

        // Without a view only the helper state is rolled back, and the visible options stay as
        // they were.
        View rootView = getView();
        if (rootView == null) return;

        TabelaFilterLayout divisaoOptions = (TabelaFilterLayout) rootView.findViewById(R.id.tabela_filter_divisao_options);
        if (divisaoOptions != null) {
            divisaoOptions.selectOption(divisaoIndex);
        }

        TabelaFilterLayout sexoOptions = (TabelaFilterLayout) rootView.findViewById(R.id.tabela_filter_sexo_options);
        if (sexoOptions != null) {
            sexoOptions.selectOption(sexoIndex);
        }

        // The modalidade is resolved through getSelectedModalidadeId, so the label and the accept
        // button follow whatever that lookup returns after the rollback.
        Modalidade modalidade = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getModalidadeById(getSelectedModalidadeId());
        showModalidade(modalidade);
    }

    /**
     * Builds "<drawer_tabela>[: <mNome>[ <sexo display name>]]" and applies it only when the host
     * is a KnActivity. Other hosts get no title change.
     */
    private void updateActionBarTitle() {
        Activity activity = getActivity();
        if (activity instanceof KnActivity) {
            StringBuilder sb = new StringBuilder();

            sb.append(getString(R.string.drawer_tabela));

            Modalidade modalidade = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getModalidadeById(getSelectedModalidadeId());
            if (modalidade != null) {

                sb.append(": ");
                sb.append(modalidade.mNome);

                // The sexo suffix is added only while the sexo filter is enabled, so the title
                // matches the panel's visible filters.
                if (SexoHelper.getInstance().isEnabled()) {
                    sb.append(" ");
                    sb.append(modalidade.mSexo.mNomeExibicao);
                }

            }

            ((KnActivity)getActivity()).setDrawerTitle(sb.toString());
        }
    }

    /**
     * Pops a menu of divisao names anchored on the divisao arrow. Picking one updates the helpers
     * and labels but does not reload the table until accept is pressed.
     */
    private void showDivisaoMenu() {
        final View rootView = getView();
        if (rootView == null) return;

        View divArrow = rootView.findViewById(R.id.tabela_filter_div_arrow);
        final PopupMenu popUpMenu = new PopupMenu(getContext(), divArrow);

        final List<String> divisoes = DivisaoHelper.getInstance().getNames();
        if (divisoes != null) {

            for (String divisao : divisoes) {
                popUpMenu.getMenu().add(divisao);
            }

        }

        popUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (divisoes != null) {
                    // The position in getNames is used as the divisao id. indexOf returns the
                    // first match, so duplicate names select the first.
                    int position = divisoes.indexOf(item.getTitle().toString());

                    // Menu titles come from the same list, so indexOf always finds a position
                    // here.
                    DivisaoHelper.getInstance().setSelected(position, true);

                    // The modalidade is resolved before updateForDivisao so the helper receives
                    // the current selection. It is resolved again afterwards, so the label and
                    // accept button reflect the helper's state after the update.
                    Modalidade m = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getModalidadeById(getSelectedModalidadeId());

                    ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).updateForDivisao(m);

                    setDivisaoLabel(item.getTitle().toString());

                    Modalidade modalidade = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getModalidadeById(getSelectedModalidadeId());
                    showModalidade(modalidade);
                }

                return true;
            }

        });

        popUpMenu.show();
    }

    /**
     * Same pattern as the divisao menu, but choosing a modalidade only moves the helper's selected
     * index. Labels and the accept button change, and nothing is reloaded until accept.
     */
    private void showModalidadeMenu() {
        final View rootView = getView();
        if (rootView == null) return;

        View modArrow = rootView.findViewById(R.id.tabela_filter_mod_arrow);
        final PopupMenu popUpMenu = new PopupMenu(getContext(), modArrow);

        final List<String> modalidades = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getNames();
        if (modalidades != null) {

            for (String modalidade : modalidades) {
                popUpMenu.getMenu().add(modalidade);
            }

        }

        popUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (modalidades != null) {
                    // The position in getNames becomes the selected index. Duplicate names resolve
                    // to the first.
                    int position = modalidades.indexOf(item.getTitle().toString());

                    ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).setSelectedIndex(position);
                    setModalidadeLabel(item.getTitle().toString());
                    // The accept button's enabled state depends on getSelectedModalidadeId
                    // resolving to a modalidade, not on the menu title.
                    updateAcceptButton(ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getModalidadeById(getSelectedModalidadeId()));
                }

                return true;
            }

        });

        popUpMenu.show();
    }

    /**
     * Records in preferences that the filters were applied. It does nothing when the fragment has
     * no activity.
     */
    private void commitSettings() {
        Activity activity = getActivity();
        if (activity == null) return;

        AppPreferences.setFiltersApplied(activity.getApplicationContext(), true);
    }

    /**
     * Colours the panel, attaches the menu and button listeners, fills the labels and shows only
     * the enabled filters. The divisao and sexo option listeners call it again, which replaces the
     * same listeners and refreshes labels and visibility.
     */
    private void setupFilterViews(View rootView) {
        if (rootView == null) return;

        filterView = rootView.findViewById(R.id.tabela_filter_root);
        if (filterView != null) {
            filterView.setBackgroundColor(ColorUtils.getBackgroundColor());
        }

        View div = rootView.findViewById(R.id.tabela_filter_div);
        if (div != null) {
            div.setBackgroundColor(ColorUtils.getDividerColor());
        }

        View divisaoOptionsList = rootView.findViewById(R.id.tabela_filter_divisao_options_list);
        if (divisaoOptionsList != null) {
            divisaoOptionsList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showDivisaoMenu();
                }

            });
        }

        View modalidadeOptions = rootView.findViewById(R.id.tabela_filter_mod_options);
        if (modalidadeOptions != null) {

            modalidadeOptions.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showModalidadeMenu();
                }

            });

        }

        Modalidade modalidadeSelected = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getModalidadeById(getSelectedModalidadeId());

        TextView modSelected = (TextView) rootView.findViewById(R.id.tabela_filter_mod_selected);
        if (modSelected != null) {

            if (modalidadeSelected != null) {
                modSelected.setText(modalidadeSelected.mNome);
            } else {
                modSelected.setText(R.string.sem_modalidade);
            }

        }

        // The divisao label is set only when the selected index maps to a Divisao. Otherwise the
        // text already in the view stays.
        int idDivisao = DivisaoHelper.getInstance().getSelected(true);
        Divisao tabelaDivisao = DivisaoHelper.getInstance().getDivisao(idDivisao);

        TextView divSelected = (TextView) rootView.findViewById(R.id.tabela_filter_div_selected);
        if (divSelected != null && tabelaDivisao != null) {
            divSelected.setText(tabelaDivisao.mNome);
        }

        View cancelBtn = rootView.findViewById(R.id.tabela_filter_cancel);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Cancel rolls back to the last snapshot before collapsing, so choices that
                    // were never accepted are discarded from the shared helpers.
                    restoreFilters();
                    collapseView(filterView);
                }

            });
        }

        View acceptBtn = rootView.findViewById(R.id.tabela_filter_accept);
        if (acceptBtn != null) {

            acceptBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The snapshot is taken first, so a later cancel returns to this accepted
                    // state. The reload and the title both use the id resolved after the change.
                    snapshotFilters();
                    commitSettings();

                    collapseView(filterView);
                    startLoad(getSelectedModalidadeId());

                    // Update the title
                    updateActionBarTitle();
                }

            });

        }

        View divisaoFilter = rootView.findViewById(R.id.tabela_filter_divisao);
        if (divisaoFilter != null) {

            // The whole divisao row is hidden when the helper reports divisao filtering as
            // disabled.
            boolean divisaoEnabled = DivisaoHelper.getInstance().isEnabled(false);
            divisaoFilter.setVisibility(divisaoEnabled ? View.VISIBLE : View.GONE);

            View divOptionsWrapper = divisaoFilter.findViewById(R.id.tabela_filter_divisao_options);
            View divListView = divisaoFilter.findViewById(R.id.tabela_filter_divisao_options_list);

            // With two divisoes or fewer the inline option layout is shown, and with more the
            // popup list row is shown instead. For example, 2 shows the inline options and 3 shows
            // the list.
            int numDivisoes = DivisaoHelper.getInstance().getDivisoes().size();
            divOptionsWrapper.setVisibility(numDivisoes <= 2 ? View.VISIBLE : View.GONE);
            divListView.setVisibility(numDivisoes <= 2 ? View.GONE : View.VISIBLE);

        }

        View modalidadeFilter = rootView.findViewById(R.id.tabela_filter_modalidade);
        if (modalidadeFilter != null) {

            // The modalidade row's visibility follows the TABELA helper's isEnabled(false).
            boolean modalidadeEnabled = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).isEnabled(false);
            modalidadeFilter.setVisibility(modalidadeEnabled ? View.VISIBLE : View.GONE);
        }

        View sexoFilter = rootView.findViewById(R.id.tabela_filter_sexo);
        if (sexoFilter != null) {

            // The sexo row is shown only when SexoHelper reports sexo as enabled.
            boolean sexoEnabled = SexoHelper.getInstance().isEnabled();
            sexoFilter.setVisibility(sexoEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Disables accept and dims it to half opacity when no modalidade is resolved, and restores
     * full opacity otherwise.
     */
    private void updateAcceptButton(Modalidade modalidade) {
        View rootView = getView();
        if (rootView == null) return;

        View acceptButton = rootView.findViewById(R.id.tabela_filter_accept);
        if (acceptButton != null) {
            acceptButton.setEnabled(modalidade != null);
            acceptButton.setAlpha(modalidade != null ? 1f : 0.5f);
        }
    }

    private void setDivisaoLabel(String divisaoLabel) {
        View rootView = getView();
        if (rootView == null) return;

        TextView textView = (TextView) rootView.findViewById(R.id.tabela_filter_div_selected);
        if (textView != null && divisaoLabel != null) {
            textView.setText(divisaoLabel);
        }
    }

    private void setModalidadeLabel(String modalidadeLabel) {
        View rootView = getView();
        if (rootView == null) return;

        TextView textView = (TextView) rootView.findViewById(R.id.tabela_filter_mod_selected);
        if (textView != null && modalidadeLabel != null) {
            textView.setText(modalidadeLabel);
        }
    }

    /**
     * Swaps the empty view for the loading view and runs a FasesTask that gets this fragment as
     * its FaseListener. THREAD_POOL_EXECUTOR lets the task run in parallel instead of queueing
     * behind other AsyncTasks on the default serial executor.
     */
    private void startLoad(String modalidadeId) {
        Log.d(TAG, "Task : " + modalidadeId);

        // Hide the empty view and show loading
        setEmptyVisibility(View.GONE);
        setLoadingVisibility(View.VISIBLE);

        new FasesTask(this, modalidadeId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets the empty view to the given state and always hides the tabs and the pager, whatever
     * that state is.
     */
    private void setEmptyState(int state) {
        View rootView = getView();
        if (rootView == null) return;

        View tabelaEmptyView = rootView.findViewById(R.id.tabela_empty);
        if (tabelaEmptyView != null) {
            tabelaEmptyView.setVisibility(state);
        }

        View tabLayout = rootView.findViewById(R.id.sliding_tabs);
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }

        View viewPager = rootView.findViewById(R.id.tabela_view_pager);
        if (viewPager != null) {
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputes the drawer title every time the fragment resumes, from the current helper and
        // preference state.
        updateActionBarTitle();
    }

    /**
     * Returns without changes when detached or given null. Otherwise it replaces the list and the
     * adapter, built on the activity's support fragment manager, and then notifies the pager and
     * tells the adapter to refresh its page fragments.
     */
    private void buildFases(List<Fase> fases) {
        Activity activity = getActivity();
        if (activity == null || fases == null) return;

        Log.d(TAG, "buildFases : " + fases.size());

        this.fases = fases;
        this.faseAdapter = new FaseAdapter(getActivity().getSupportFragmentManager(), this.fases, this);

        viewPager.setAdapter(faseAdapter);
        viewPager.getAdapter().notifyDataSetChanged();

        faseAdapter.refreshFragments();
    }

    /**
     * Both option layouts run the same sequence. They resolve the current modalidade, let the
     * helper adjust it for the new divisao or sexo, show the result, and rebuild the panel so
     * labels and row visibility match.
     */
    private void setupFilterListeners(View rootView) {
        if (rootView == null) return;

        TabelaFilterLayout divLayout = (TabelaFilterLayout) rootView.findViewById(R.id.tabela_filter_divisao_options);
        if (divLayout != null) {

            divLayout.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Modalidade m = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getModalidadeById(getSelectedModalidadeId());
                    ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).updateForDivisao(m);

                    Modalidade modalidade = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getModalidadeById(getSelectedModalidadeId());
                    showModalidade(modalidade);

                    setupFilterViews(getView());
                }

            });

        }

        TabelaFilterLayout sexoLayout = (TabelaFilterLayout) rootView.findViewById(R.id.tabela_filter_sexo_options);
        if (sexoLayout != null) {

            sexoLayout.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Modalidade m = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getModalidadeById(getSelectedModalidadeId());
                    ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).updateForSexo(m);

                    Modalidade modalidade = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.TABELA).getModalidadeById(getSelectedModalidadeId());
                    showModalidade(modalidade);

                    setupFilterViews(getView());
                }

            });

        }
    }

    /**
     * The loading view gets the given visibility and the tabs, pager and info view get the
     * opposite. VISIBLE hides them, and any other value shows them. For example, GONE reveals the
     * tabs again.
     */
    private void setLoadingVisibility(int visibility) {
        View rootView = getView();
        if (rootView == null) return;

        View tabelaLoadingView = rootView.findViewById(R.id.tabela_loading);
        if (tabelaLoadingView != null) {
            tabelaLoadingView.setVisibility(visibility);
        }

        View tabLayout = rootView.findViewById(R.id.sliding_tabs);
        if (tabLayout != null) {
            tabLayout.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        View viewPager = rootView.findViewById(R.id.tabela_view_pager);
        if (viewPager != null) {
            viewPager.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        View tabelaInfoView = rootView.findViewById(R.id.tabela_fragment_info);
        if (tabelaInfoView != null) {
            tabelaInfoView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Unlike the other setters, this looks the empty view up through the activity rather than the
     * fragment's own view.
     */
    private void setEmptyVisibility(int visibility) {
        Activity activity = getActivity();
        if (activity == null) return;

        View tabelaEmptyView = activity.findViewById(R.id.tabela_empty);
        if (tabelaEmptyView != null) {
            tabelaEmptyView.setVisibility(visibility);
        }
    }

    /**
     * Shrinks the view from its measured height to zero and marks it GONE on the final frame. The
     * duration is the height in dp as milliseconds, about 1dp per ms. For example, 300px at
     * density 2 gives 150 ms.
     */
    private void collapseView(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // At interpolatedTime 0.5 and an initial 300px height, this sets the height to
                    // 150px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }

        };

        anim.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }

    /**
     * Measures the view at its parent's exact width with an unspecified height to find its natural
     * height. It then grows the view from a 1px height to that height. On the last frame the
     * height becomes WRAP_CONTENT, so later content changes can still resize it.
     */
    private void expandView(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // The height is set small before the view becomes visible, so the first drawn frame does
        // not show it at full size.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }

        };

        // 1dp/ms
        anim.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }

    /**
     * Inflates the layout, styles the tab strip with the primary colour, then saves the filters
     * before wiring the panel so a cancel returns to the state at creation. Finally it starts the
     * first load and sets the title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.tabela_fragment, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.tabela_view_pager);
        // Keeps up to three pages on each side of the current phase alive.
        viewPager.setOffscreenPageLimit(3);

        int primaryColor = AppPreferences.getPrimaryColor(getActivity());

        tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        tabLayout.setBackgroundColor(ColorUtils.getBackgroundColor());
        tabLayout.setSelectedTabIndicatorColor(primaryColor);
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.whiteDisabled), primaryColor);

        snapshotFilters();

        // Setup the filter layout
        setupFilterViews(rootView);
        setupFilterListeners(rootView);

        startLoad(getSelectedModalidadeId());

        // Update the title
        updateActionBarTitle();

        return rootView;
    }

    /**
     * Results that arrive after the fragment is removed are dropped. For an empty or null list,
     * loading is hidden first and setEmptyState then hides the tabs and pager that
     * setLoadingVisibility(GONE) had just shown, so the order of these two calls matters.
     */
    @Override
    public void onFasesLoaded(List<Fase> fases) {
        if (!isAdded() || isDetached()) return;

        if (fases != null && !fases.isEmpty()) {
            buildFases(fases);
            setupTabs();

            setLoadingVisibility(View.GONE);
        } else {
            setLoadingVisibility(View.GONE);
            setEmptyState(View.VISIBLE);
        }
    }

    public boolean isFilterVisible() {
        return filterView != null && filterView.getVisibility() == View.VISIBLE;
    }

    /**
     * Collapses the panel when it is visible and expands it otherwise, and does nothing before
     * setupFilterViews has found the panel.
     */
    public void toggleFilter() {
        if (filterView != null) {

            if (filterView.getVisibility() == View.VISIBLE) {
                collapseView(filterView);
            } else {
                expandView(filterView);
            }

        }
    }

}
