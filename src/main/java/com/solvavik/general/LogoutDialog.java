/*
 * Confirmation dialog for signing out: the positive button signs out through the shared
 * ActivityResultHandler and then calls a listener set beforehand, while cancel only closes the
 * dialog.
 */
package com.solvavik.general;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.solvavik.cav2020.R;
import com.solvavik.helper.ActivityResultHandler;
import com.solvavik.listeners.LogoutListener;

/**
 * Asks whether to sign out. Yes signs out, then tells the listener.
 */
public class LogoutDialog extends DialogFragment {

    /**
     * Kept only in a field, so a dialog recreated by the fragment manager has none until
     * setLogoutListener is called again.
     */
    private LogoutListener listener;

    public void setLogoutListener(LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses getActivity(), so the dialog must be attached when it builds.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.settings_logout_confirmation)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityResultHandler.getInstance().logout();
                        // The listener is optional; signing out happens without one, and the
                        // listener hears of it only afterwards.
                        if (listener != null) {
                            listener.onLogout();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
