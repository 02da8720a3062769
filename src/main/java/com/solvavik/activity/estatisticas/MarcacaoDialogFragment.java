package com.solvavik.activity.estatisticas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.solvavik.cav2020.R;
import com.solvavik.models.Estatistica;
import com.solvavik.models.MarcacaoTO;

/**
 * One marking of a modality entry, titled with the marking type's name, showing the entry's total
 * for it. The entry is the one of the EstatisticaModFragment that shows this dialog.
 */
public class MarcacaoDialogFragment extends DialogFragment {

    public MarcacaoDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final String marcacaoId = args.getString("bundle_key_marcacao_id");
        // The parent's entry is gone after a recreation; the total is then left blank.
        String valor = "";
        final Estatistica.EstMod estMod = ((EstatisticaModFragment) getParentFragment()).getEstMod();
        if (estMod != null) {
            for (MarcacaoTO marcacao : estMod.getMarcacoes()) {
                if (marcacao.id.equals(marcacaoId)) {
                    valor = marcacao.value;
                }
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("bundle_key_mod_title"))
                .setMessage(getString(R.string.estatistica_mod_marcacao_total, valor))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
