package com.solvavik.a;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solvavik.cav2020.R;

/**
 * The toolbar's drawer toggle; works through the activity's support action bar, so a tap on home
 * reaches onOptionsItemSelected.
 */
public class ActionBarToggle extends ActionBarDrawerToggle {

    public ActionBarToggle(Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
    }
}
