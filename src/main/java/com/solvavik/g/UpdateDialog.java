/*
 * Shows a prompt about an available update, with a critical or optional title and text chosen from
 * a flag, and finishes the hosting activity with a result code that records the user's choice. The
 * update button opens the app's store listing and finishes with RESULT_CANCELED. The cancel button
 * finishes with 2 for a critical update and 1 for an optional one. These are the codes that
 * KnActivity.onActivityResult acts on for request code 1.
 */
package com.solvavik.g;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.solvavik.cav2020.R;

public class UpdateDialog extends DialogFragment
{
    /**
     * The flag goes into the arguments bundle under "critical", the key onCreateDialog
     * reads back.
     */
    public static UpdateDialog newInstance(boolean critico)
    {
        final UpdateDialog f = new UpdateDialog();
        final Bundle args = new Bundle();
        args.putBoolean("critical", critico);
        f.setArguments(args);
        // Back presses and outside touches cannot dismiss the dialog, so it closes only through
        // one of its two buttons.
        f.setCancelable(false);
        return f;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        // Expects the arguments bundle set by newInstance; a plain constructor call leaves
        // getArguments null.
        final boolean critical = getArguments().getBoolean("critical");

        int tituloRes = R.string.update_titulo;
        int descRes = R.string.update_desc;
        if (critical)
        {
            tituloRes = R.string.update_titulo_critica;
            descRes = R.string.update_desc_critica;
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(tituloRes)
                .setMessage(descRes)
                .setPositiveButton(R.string.update_btn_atualizar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton)
                    {
                        dialog.dismiss();
                        final Activity act = getActivity();
                        // The fragment may no longer be attached when the click arrives; without
                        // an activity, nothing more happens.
                        if (null != act)
                        {
                            final String appPackageName = act.getPackageName();
                            try
                            {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            }
                            catch (final ActivityNotFoundException anfe)
                            {
                                // Reached when no installed app handles the market scheme; the web
                                // listing opens instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            act.setResult(Activity.RESULT_CANCELED);
                            act.finish();
                        }
                    }
                })
                .setNegativeButton(R.string.update_btn_cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        dialog.dismiss();
                        final Activity act = getActivity();
                        if (null != act) {
                            // 2 = critical update refused, 1 = optional update skipped
                            act.setResult(critical ? 2 : 1);
                            act.finish();
                        }
                    }
                })
                .create();
    }
}
