package com.solvavik.activity.jogoespecifico;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvavik.general.KnActivity;

/**
 * Screen of a special game (one without two teams). Only named by the code: it opens, with the
 * back arrow.
 */
public class JogoEspecificoActivity extends KnActivity {

    public static void start(Activity from, Bundle extras) {
        if (from != null) {
            Intent intent = new Intent(from, JogoEspecificoActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            from.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarNavigation(true);
    }
}
