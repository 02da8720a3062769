/*
 * Shows the settings dialogs. newInstance stores a DialogType in the arguments, and onCreateDialog
 * reads it back to build one of two kinds: a yes/cancel confirmation that reports to its target
 * fragment through onActivityResult, or a single-choice list whose checked row comes from
 * getSelectedIndex and whose pick is written by saveChoice. Whenever the dialog is dismissed
 * inside SettingsActivity, the settings fragment rebuilds its views so the new values appear.
 */
package com.solvavik.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnApplication;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.utils.GeneralUtils;

import java.util.Locale;

public class SettingsDialogFragment extends DialogFragment {
    private static final String TAG = SettingsDialogFragment.class.getSimpleName();

    /**
     * The type travels in the arguments Bundle rather than in a field, so it survives the
     * framework recreating the fragment.
     */
    static SettingsDialogFragment newInstance(DialogType type) {
        Log.d(TAG, "Creating fragment..");

        SettingsDialogFragment fragment = new SettingsDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("DIALOG_TYPE_KEY", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final DialogType type = (DialogType) getArguments().getSerializable("DIALOG_TYPE_KEY");

        builder.setTitle(type.getTitle(getContext()));

        // The confirmation has no list; both buttons hand the target fragment its request code
        // with OK or CANCELED and the host activity's intent, and the target decides what follows.
        if (type == DialogType.RESTART_CONFIRMATION) {
            builder.setMessage(R.string.settings_language_change_txt);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                            getActivity().getIntent());
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED,
                            getActivity().getIntent());
                    dialog.dismiss();
                }
            });
        } else {
            // A checked index of -1 from getSelectedIndex leaves no row checked; tapping a row
            // saves it at once, with no confirm button.
            builder.setSingleChoiceItems(type.getItemsRes(), type.getSelectedIndex(getContext()),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    type.saveChoice(getContext(), which);
                    dialog.dismiss();
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        Resources r = getResources();

        // Paint the dialog title and divider black
        if (r != null) {
            // getIdentifier looks up the platform's own view ids; the null checks skip themes
            // whose dialog has no such title or divider view.
            View dialogTitle = getDialog()
                    .findViewById(r.getIdentifier("alertTitle", "id", "android"));
            if (dialogTitle != null) {
                ((TextView) dialogTitle).setTextColor(Color.BLACK);
            }

            View dialogDivider = getDialog()
                    .findViewById(r.getIdentifier("titleDivider", "id", "android"));
            if (dialogDivider != null) {
                dialogDivider.setBackgroundColor(Color.BLACK);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Activity activity = getActivity();
        // setupViews(null) makes the fragment reuse its current root view, refreshing the labels
        // after a choice was saved.
        if (activity instanceof SettingsActivity) {
            ((SettingsActivity)activity).getSettingsFragment().setupViews(null);
        }
        super.onDismiss(dialog);
    }

    /**
     * Each constant pairs a title string with a string array of choices; RESTART_CONFIRMATION has
     * no array, so its itemsRes is 0 and onCreateDialog builds no list for it.
     */
    enum DialogType {
        AUTO_REFRESH(R.string.settings_app_refresh, R.array.auto_refresh),
        LANGUAGE(R.string.settings_app_language, R.array.idioms),
        RESTART_CONFIRMATION(R.string.settings_close_confirmation, 0);

        /**
         * Holds the last string array loaded by saveChoice; it is reloaded on every call.
         */
        private String[] items;
        private int titleRes;
        private int itemsRes;

        DialogType(int titleRes, int itemsRes) {
            this.titleRes = titleRes;
            this.itemsRes = itemsRes;
        }

        public int getItemsRes() {
            return itemsRes;
        }

        public String getTitle(Context c) {
            return c.getString(this.titleRes);
        }

        public void saveChoice(Context context, int idx) {
            this.items = context.getResources().getStringArray(this.itemsRes);

            // Row 0 stores 0 (refresh off); any other row parses its label as an integer, so every
            // entry after the first in auto_refresh must be numeric.
            if (this == AUTO_REFRESH) {
                AppPreferences
                        .setRefreshTime(context, idx > 0 ? Integer.valueOf(this.items[idx])
                        : 0);
            } else {
                // For any type other than AUTO_REFRESH, the row index is looked up in idioms_code,
                // so that array must line up with idioms row for row; the app is then restarted so
                // the new language takes effect.
                this.items = context.getResources()
                        .getStringArray(R.array.idioms_code);
                AppPreferences.setLanguage(context, this.items[idx]);
                GeneralUtils.restartApp(KnApplication.getInstance().getApplicationContext());
            }
        }

        public int getSelectedIndex(Context c) {
            int selected = -1;

            if (this == AUTO_REFRESH) {
                // Stored times map to rows as 0 to 0, 15 to 1 and 60 to 3, so the right row is
                // checked only while the auto_refresh array keeps that order.
                int time = AppPreferences.getRefreshTime(c);
                if (time == 0) {
                    selected = 0;
                } else if (time == 15) {
                    selected = 1;
                } else if (time == 60) {
                    selected = 3;
                } else {
                    // 30 and any other value select the third entry
                    selected = 2;
                }

            } else {
                String value = AppPreferences.getLanguage(c);
                // With no stored language the device locale decides; a code other than pt, en or
                // es leaves -1.
                if (TextUtils.isEmpty(value)) {
                    Locale locale = c.getResources().getConfiguration().locale;
                    value = locale.getLanguage();
                }

                switch (value) {
                    case "pt":
                        selected = 0;
                        break;
                    case "en":
                        selected = 1;
                        break;
                    case "es":
                        selected = 2;
                        break;
                }
            }

            return selected;
        }
    }

}
