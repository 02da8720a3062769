/*
 * Hosts the settings screen: start() launches it with optional extras and a fade transition, and
 * onCreate puts a single SettingsFragment into the content frame. If a fragment was restored under
 * its tag after recreation, onCreate reuses it.
 */
package com.solvavik.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;

public class SettingsActivity extends KnActivity {
    private static final String TAG = "SettingsActivity";
    private SettingsFragment fragment;

    /**
     * Does nothing when from is null; extras are copied only from a non-null bundle.
     */
    public static void start(Activity from, Bundle bundle) {
        if (from != null) {
            Intent i = new Intent(from, SettingsActivity.class);
            if (bundle != null) {
                i.putExtras(bundle);
            }
            from.startActivity(i);
            from.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        }
    }

    protected SettingsFragment getSettingsFragment() {
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resetToolbarNavigation();

        // Looking up the tag first reuses the fragment the manager restored after a configuration
        // change, so dialogs that reach it through getSettingsFragment() see the live instance.
        fragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("settings_tag");
        if (fragment == null) {
            fragment = SettingsFragment.newInstance();
        }

        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment, "settings_tag")
                    .commit();
        }
    }
}
