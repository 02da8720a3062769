package com.solvavik.activity.jogos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;

/**
 * Main screen: the games in progress (JogosListFragment).
 */
public class JogosActivity extends KnActivity {

    /**
     * Does nothing when from is null; the bundle, if any, goes in as extras.
     */
    public static void start(Activity from, Bundle bundle) {
        if (from != null) {
            Intent intent = new Intent(from, JogosActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            from.startActivity(intent);
            from.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resetToolbarNavigation();
        setDrawerTitle(getString(R.string.drawer_ao_vivo));

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new JogosListFragment(), "jogos_tag")
                    .commit();
        }
    }
}
