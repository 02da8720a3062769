package com.solvavik.activity.jogo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityOptionsCompat;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;
import com.solvavik.models.DisplayJogo;

/**
 * One game's screen: the header (JogoDetailFragment, tag "jogo_tag") above the tabs that
 * JogoDetailFragment puts in second_content_frame.
 */
public class JogoActivity extends KnActivity {

    /**
     * extras hold "jogo_id" and "jogo_display". With a sharedView the screen grows out of it.
     */
    public static void start(Activity from, Bundle extras, View sharedView) {
        if (from != null) {
            Intent intent = new Intent(from, JogoActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (sharedView != null) {
                from.startActivity(intent, ActivityOptionsCompat.makeScaleUpAnimation(sharedView, 0, 0,
                        sharedView.getWidth(), sharedView.getHeight()).toBundle());
            } else {
                from.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarNavigation(true);
        getLayoutInflater().inflate(R.layout.jogo_activity, (ViewGroup) findViewById(R.id.content_frame));

        // A recreated activity gets its fragments back from the FragmentManager
        if (savedInstanceState == null) {
            JogoDetailFragment fragment = JogoDetailFragment.newInstance((String) getIntent().getSerializableExtra("jogo_id"));
            if (fragment != null) {
                fragment.setDisplayJogo((DisplayJogo) getIntent().getSerializableExtra("jogo_display"));
                getSupportFragmentManager().beginTransaction().add(R.id.jogo_frame, fragment, "jogo_tag").commit();
            }
        }
    }
}
