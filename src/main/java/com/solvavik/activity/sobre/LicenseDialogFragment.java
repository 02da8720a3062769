/*
 * Builds a plain AlertDialog titled settings_license with settings_license_text as its body. The
 * OK button has no listener, so tapping it only dismisses the dialog.
 */
package com.solvavik.activity.sobre;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.solvavik.cav2020.R;

/**
 * Shows the licences of the libraries the app uses.
 */
public class LicenseDialogFragment extends DialogFragment {

    public static LicenseDialogFragment newInstance() {
        return new LicenseDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_license)
                .setMessage(R.string.settings_license_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
