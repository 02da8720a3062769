/*
 * Opened through start, which adds any extras and a fade transition. onCreate clears the toolbar
 * navigation, sets the drawer title and inflates sobre_activity into content_frame. It then writes
 * KnApplication's version name into the sobre_version view through the sobre_version format
 * string.
 */
package com.solvavik.activity.sobre;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;
import com.solvavik.general.KnApplication;

/**
 * About screen: the app's name and version.
 */
public class SobreActivity extends KnActivity {

    /**
     * Does nothing when from is null; the bundle, if any, goes in as extras.
     */
    public static void start(Activity from, Bundle bundle) {
        if (from != null) {
            Intent i = new Intent(from, SobreActivity.class);
            if (bundle != null) {
                i.putExtras(bundle);
            }
            from.startActivity(i);
            // Called right after startActivity, so the fade applies to this screen change.
            from.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resetToolbarNavigation();
        setDrawerTitle(getString(R.string.settings_about_app));

        // The inflation must come before the findViewById below, which would otherwise find no
        // sobre_version view.
        getLayoutInflater().inflate(R.layout.sobre_activity, (ViewGroup) findViewById(R.id.content_frame));
        ((TextView) findViewById(R.id.sobre_version)).setText(
                getString(R.string.sobre_version, KnApplication.getVersionName(this)));
    }
}
