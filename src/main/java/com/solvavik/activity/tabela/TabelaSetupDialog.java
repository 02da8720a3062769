/*
 * Shows a single-choice list for one filter kind, writes the pick into the matching helper
 * singleton, then tells the listener. Callers must set the page selector before the setup type,
 * because setSetupType reads names and the current index from
 * ModalidadeHelper.getInstance(pageSelector) for MODALIDADE. The listener and the sort-prefix flag
 * only affect the click handling and the title. After the system recreates the dialog, the saved
 * selector, type and flag are restored in that order, the items are read again, and the target
 * fragment becomes the listener.
 */
package com.solvavik.activity.tabela;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.GinasioHelper;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.helper.SexoHelper;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.listeners.OnSetupSelectedListener;
import com.solvavik.models.Modalidade;
import com.solvavik.models.Universidade;
import com.solvavik.preferences.AppPreferences;

import java.util.List;

public class TabelaSetupDialog extends DialogFragment {

    private OnSetupSelectedListener listener;
    private List<String> items;
    private int selectedIndex = 0;
    private TabelaActivity.TabelaSetupType setupType;
    private boolean sortPrefixEnabled = false;
    private ModalidadeHelper.PageSelector pageSelector;

    @Override
    public void show(FragmentManager manager, String tag) {
        // Prevent duplicate dialogs
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    public void setSetupType(TabelaActivity.TabelaSetupType type) {
        this.setupType = type;
        // Fills items and selectedIndex from the helper for this type; SEM_FILTRO leaves both as
        // they were.
        switch (this.setupType) {
            case MODALIDADE:
                items = ModalidadeHelper.getInstance(pageSelector).getNames();
                selectedIndex = ModalidadeHelper.getInstance(pageSelector).getSelectedIndex();
                break;
            case SEXO:
                items = SexoHelper.getInstance().getNames();
                selectedIndex = SexoHelper.getInstance().getSelected(false);
                break;
            case DIVISAO:
                items = DivisaoHelper.getInstance().getNames();
                selectedIndex = DivisaoHelper.getInstance().getSelected(false);
                break;
            case UNIVERSIDADE:
                items = UniversidadeHelper.getInstance().getNames();
                selectedIndex = UniversidadeHelper.getInstance().getSelectedIndex();
                break;
            case GINASIO:
                items = GinasioHelper.getInstance().getNames();
                selectedIndex = GinasioHelper.getInstance().getSelectedIndex();
                break;
            default:
                break;

        }
    }

    public void setListener(OnSetupSelectedListener listener) {
        this.listener = listener;
    }

    public void setPageSelector(ModalidadeHelper.PageSelector ps) {
        this.pageSelector = ps;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the choices are saved, not items or the listener; onCreateDialog rebuilds those
        // from these keys.
        outState.putSerializable("page_selector", pageSelector);
        outState.putSerializable("setup_type", setupType);
        outState.putBoolean("sort_prefix", sortPrefixEnabled);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Made again by the system (e.g. on rotation) without the setters: the saved choices come
        // back, the items are read again and the fragment that showed the dialog listens.
        if (savedInstanceState != null) {
            setPageSelector((ModalidadeHelper.PageSelector) savedInstanceState.getSerializable("page_selector"));
            // The selector is restored first so that setSetupType reads MODALIDADE items from the
            // right helper instance.
            setSetupType((TabelaActivity.TabelaSetupType) savedInstanceState.getSerializable("setup_type"));
            setSortPrefixEnabled(savedInstanceState.getBoolean("sort_prefix"));
            setListener((OnSetupSelectedListener) getTargetFragment());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With the prefix on, the title reads "Classificar por Divisão"; with it off, the label
        // keeps a leading space, as in " Sexo".
        String title = "";
        if (sortPrefixEnabled) {
            title += "Classificar por";
        }
        title += " " + setupType.toString();
        builder.setTitle(title);
        builder.setAdapter(new SetupAdapter(getActivity(), items, selectedIndex), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                String id;
                Modalidade mod;
                switch (setupType) {
                    case MODALIDADE:
                        ModalidadeHelper.getInstance(pageSelector).setSelectedIndex(which);
                        break;
                    case SEXO:
                        // The stored modality id, defaulting to "-1", is read first; the new sex
                        // choice is then saved before updateForSexo, so the modality update runs
                        // with the new selection in place.
                        id = AppPreferences.getString("settings_mod_calendar_selected", "-1");
                        mod = ModalidadeHelper.getInstance(pageSelector).getModalidadeById(id);

                        SexoHelper.getInstance().setSelected(which, false);

                        ModalidadeHelper.getInstance(pageSelector).updateForSexo(mod);
                        break;
                    case DIVISAO:
                        // Same order as for SEXO: read the modality, store the division, then
                        // update the modality for it.
                        id = AppPreferences.getString("settings_mod_calendar_selected", "-1");
                        mod = ModalidadeHelper.getInstance(pageSelector).getModalidadeById(id);
                        DivisaoHelper.getInstance().setSelected(which, false);
                        ModalidadeHelper.getInstance(pageSelector).updateForDivisao(mod);
                        break;
                    case UNIVERSIDADE:
                        // If a pick yields no team or a non-participant, selection falls back to
                        // index 0, but the listener below still receives the original which.
                        Universidade u = UniversidadeHelper.getInstance().setSelected(which);
                        if (u == null || !u.isParticipant()) {
                            UniversidadeHelper.getInstance().setSelected(0);
                        }
                        break;
                    case GINASIO:
                        GinasioHelper.getInstance().setSelected(which);
                        break;
                }

                // Runs after the helper has been updated, so helper reads inside the listener see
                // the new selection. A listener that was never set, or a missing target fragment,
                // skips this notice.
                if (listener != null) {
                    listener.onSetupSelected(setupType, which);
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialog().dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        Resources res = getResources();
        if (res != null) {
            // Looks up the platform's own title and divider views by resource name. Any view the
            // current theme lacks is not found, and the null checks skip its colouring. This runs
            // after super.onStart, once the dialog's views exist.
            int titleId = res.getIdentifier("alertTitle", "id", "android");
            View title = getDialog().findViewById(titleId);
            if (title != null) {
                ((TextView) title).setTextColor(Color.BLACK);
            }

            int titleDividerId = res.getIdentifier("titleDivider", "id", "android");
            View titleDivider = getDialog().findViewById(titleDividerId);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(Color.BLACK);
            }
        }
    }

    /**
     * Read only when the dialog is built, so it must be set before show to affect the title.
     */
    public void setSortPrefixEnabled(boolean sortPrefixEnabled) {
        this.sortPrefixEnabled = sortPrefixEnabled;
    }
}
