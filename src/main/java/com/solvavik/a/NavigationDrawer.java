/*
 * Wires the toolbar and the drawer entries together. The constructor makes the toolbar the support
 * action bar and hides its built-in title in favour of titleView. It then attaches an
 * ActionBarToggle as a drawer listener and registers this object as the click listener of each id
 * in ITEMS. A tap closes the start drawer and starts the matching screen with no extras, while
 * setSelectedItem checks entries by id. Every id in ITEMS must exist in the activity's layout as a
 * CheckedTextView, because both the constructor and setSelectedItem look the views up and cast
 * them without a null check.
 */
package com.solvavik.a;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solvavik.activity.calendario.CalendarioActivity;
import com.solvavik.activity.estatisticas.EstatisticasActivity;
import com.solvavik.activity.jogos.JogosActivity;
import com.solvavik.activity.settings.SettingsActivity;
import com.solvavik.activity.tabela.TabelaActivity;
import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;

/**
 * The side drawer of activity_kn: the screens that have content, the current one checked, and the
 * title shown in the toolbar.
 */
public class NavigationDrawer implements View.OnClickListener {

    /**
     * Every id here gets this click listener and takes part in checking, and onClick has a case
     * for each of the five.
     */
    private static final int[] ITEMS = {R.id.drawer_ao_vivo, R.id.drawer_calendario, R.id.drawer_tabela,
            R.id.drawer_estatistica, R.id.drawer_settings};

    private final KnActivity activity;
    private final TextView titleView;
    private final DrawerLayout drawerLayout;
    private final ActionBarToggle drawerToggle;

    /**
     * selectedItemId is one of the drawer_* ids, -1 for none.
     */
    public NavigationDrawer(KnActivity activity, int selectedItemId, Toolbar toolbar, TextView titleView) {
        this.activity = activity;
        this.titleView = titleView;
        // This must run first, because the two calls after it reach the action bar through
        // getSupportActionBar.
        activity.setSupportActionBar(toolbar);
        // The title goes in titleView, the home button shows the toggle
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toggle needs this DrawerLayout, and adding it as a drawer listener lets it follow
        // the drawer opening and closing.
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarToggle(activity, drawerLayout);
        drawerLayout.addDrawerListener(drawerToggle);
        for (int id : ITEMS) {
            activity.findViewById(id).setOnClickListener(this);
        }
        // Passing -1, or any id not in ITEMS, leaves every entry unchecked.
        setSelectedItem(selectedItemId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Checks the item with the given id and unchecks the others.
     */
    public void setSelectedItem(int selectedItemId) {
        // The loop sets every entry, so a previous check is always cleared. For example, with
        // R.id.drawer_tabela only the third entry ends up checked.
        for (int id : ITEMS) {
            ((CheckedTextView) activity.findViewById(id)).setChecked(id == selectedItemId);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public ActionBarToggle getDrawerToggle() {
        return drawerToggle;
    }

    /**
     * Closes the drawer and opens the tapped screen.
     */
    @Override
    public void onClick(View v) {
        // The drawer is closed before the new screen starts, and a view whose id matches no case
        // only closes the drawer.
        closeDrawer();
        switch (v.getId()) {
            case R.id.drawer_ao_vivo:
                JogosActivity.start(activity, null);
                break;
            case R.id.drawer_calendario:
                CalendarioActivity.start(activity, null);
                break;
            case R.id.drawer_tabela:
                TabelaActivity.start(activity, null);
                break;
            case R.id.drawer_estatistica:
                EstatisticasActivity.start(activity, null);
                break;
            case R.id.drawer_settings:
                SettingsActivity.start(activity, null);
                break;
        }
    }
}
