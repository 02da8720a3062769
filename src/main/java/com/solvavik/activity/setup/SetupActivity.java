/*
 * Fills content_frame with setup_activity and lists the names from UniversidadeHelper. A tap takes
 * the universidade at the same index in getUniversidades, saves it through saveUniversidade and
 * restarts the app through GeneralUtils. This relies on getNames and getUniversidades listing the
 * same entries in the same order.
 */
package com.solvavik.activity.setup;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.utils.GeneralUtils;

/**
 * Lists the event's universidades; a tap saves the one chosen as the user's and restarts the app,
 * so that every screen takes its colours.
 */
public class SetupActivity extends KnActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resetToolbarNavigation();
        setDrawerTitle(getString(R.string.settings_university));

        getLayoutInflater().inflate(R.layout.setup_activity, (ViewGroup) findViewById(R.id.content_frame));
        ListView list = (ListView) findViewById(R.id.setup_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                UniversidadeHelper.getInstance().getNames()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the name list the adapter was built from, so getUniversidades
                // must line up with it entry for entry.
                saveUniversidade(UniversidadeHelper.getInstance().getUniversidades().get(position));
                // The save comes before the restart, so the new choice is already stored when the
                // app starts again.
                GeneralUtils.restartApp(SetupActivity.this);
            }
        });
    }
}
