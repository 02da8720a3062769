package com.solvavik.activity.estatisticas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;

/**
 * Statistics screen: hosts EstatisticasTabsFragment, which is given the extras (a JogadorBusca
 * under "jogador" opens the athlete tab).
 */
public class EstatisticasActivity extends KnActivity {

    /**
     * Does nothing when from is null; the extras, if any, are passed on as intent extras.
     */
    public static void start(Activity from, Bundle extras) {
        if (from != null) {
            Intent intent = new Intent(from, EstatisticasActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            from.startActivity(intent);
            from.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resetToolbarNavigation();
        setDrawerTitle(getString(R.string.estatistica_activity_title));

        // A recreated activity gets its tabs fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, EstatisticasTabsFragment.newInstance(getIntent().getExtras()), "estatisticas_tag")
                    .commit();
        }
    }
}
