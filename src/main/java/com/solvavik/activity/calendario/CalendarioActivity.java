/*
 * Hosts a calendar fragment in a screen with a share intent, and lets the user narrow the listed
 * games through a popup filter menu. onCreate reuses the fragment that the fragment manager holds
 * under "calendario_tag", or builds a new one from the launching intent's extras, but it does not
 * attach it. Attaching happens in onPrepareOptionsMenu, which shows the filter action only when
 * the calendar selector is available. When a filter exists, a showcase shown only once must be
 * tapped before the fragment is placed; otherwise the fragment is placed at once. Menu choices
 * become numeric filter codes handed to the fragment.
 */
package com.solvavik.activity.calendario;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;
import com.solvavik.utils.ColorUtils;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.GinasioHelper;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.helper.UniversidadeHelper;

public class CalendarioActivity extends KnActivity {

    private static final String TAG = "CalendarioActivity";

    private CalendarioFragment calendarioFragment;

    /**
     * Does nothing when activity is null, and copies extras only when a bundle is given. A missing
     * activity or a security exception is logged and swallowed, so the caller gets no signal that
     * the launch failed.
     */
    public static void start(Activity activity, Bundle bundle) {

        if (activity != null) {
            Intent intent = new Intent(activity, CalendarioActivity.class);

            if (bundle != null) {
                intent.putExtras(bundle);
            }

            try {
                activity.startActivity(intent);
                // The fade animations take effect only because this is called right after
                // startActivity.
                activity.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Activity not found");
            } catch (SecurityException e) {
                Log.e(TAG, "Security exception");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createShareIntent("www.sportsapp.example/juca/calendario");
        resetToolbarNavigation();

        //Get saved fragment
        calendarioFragment = (CalendarioFragment) getSupportFragmentManager().findFragmentByTag("calendario_tag");

        // A fragment the fragment manager restored keeps its own arguments and state, so the
        // intent extras only seed the first instance.
        if (calendarioFragment == null) {
            calendarioFragment = CalendarioFragment.newInstance(getIntent().getExtras());
        }

    }


    /**
     * Anchors the popup to the toolbar's filter action view, so that action must be on screen when
     * this runs.
     */
    private void showFilterMenu() {
        View filtrar = findViewById(R.id.action_filtrar);
        PopupMenu popup = new PopupMenu(this, filtrar);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Filter codes passed on to the fragment
                switch (item.getItemId()) {
                    // Codes handed to the fragment: universidade 0, modalidade 1, local 2, sem
                    // filtro 3, divisão 4. The case order here differs from the code order, so
                    // check each code when adding a filter.
                    case R.id.calendar_universidade:
                        if (calendarioFragment != null) {
                            calendarioFragment.onFilterSelected(0);
                        }
                        break;
                    case R.id.calendar_local:
                        if (calendarioFragment != null) {
                            calendarioFragment.onFilterSelected(2);
                        }
                        break;
                    case R.id.calendar_modalidade:
                        if (calendarioFragment != null) {
                            calendarioFragment.onFilterSelected(1);
                        }
                        break;
                    case R.id.calendar_sem_filtro:
                        if (calendarioFragment != null) {
                            calendarioFragment.onFilterSelected(3);
                        }
                        break;
                    case R.id.calendar_div:
                        if (calendarioFragment != null) {
                            calendarioFragment.onFilterSelected(4);
                        }
                        break;
                }

                // Returns true for every item, including ids with no case, so each click counts as
                // handled.
                return true;
            }
        });
        popup.inflate(R.menu.calendar_menu);

        // Visibility is set by menu position, not by id, so indexes 0 to 3 must follow the item
        // order in calendar_menu. Reordering the resource would show or hide the wrong filters.
        // Items past index 3 keep the visibility the resource gives them.
        popup.getMenu().getItem(0).setVisible(UniversidadeHelper.getInstance().isEnabled());
        popup.getMenu().getItem(1).setVisible(ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.CALENDARIO).isEnabled(false));
        popup.getMenu().getItem(2).setVisible(GinasioHelper.getInstance().isFilterAvailable(false));
        popup.getMenu().getItem(3).setVisible(DivisaoHelper.getInstance().isEnabled(false));

        popup.show();
    }

    /**
     * The preference is written before the showcase opens, so it is shown at most once even if the
     * user leaves mid-showcase. It cannot be cancelled, so the fragment appears only after its
     * target is tapped.
     */
    private void showShowcase() {

        //Mostra o showcase
        if (!AppPreferences.isCalendarShowcaseShown(getApplicationContext())) {
            AppPreferences.setCalendarShowcaseShown(getApplicationContext(), true);

            TapTargetView.showFor(this,
                    TapTarget.forView(findViewById(R.id.showcase_view_notification_calendar),
                            getString(R.string.sc_calendar_desc))
                            .transparentTarget(true)
                            .outerCircleColorInt(ColorUtils.getThemeColor())
                            .cancelable(false),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView showcaseView) {
                            super.onTargetClick(showcaseView);

                            showFragment();
                        }
                    });

        } else {
            showFragment();
        }
    }

    private void showFragment() {

        if (calendarioFragment != null) {
            // Uses the same tag that onCreate searches for, which is how the fragment is found
            // again after the activity is recreated. This can run on every menu preparation, each
            // time replacing the frame with the same instance.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, calendarioFragment, "calendario_tag").commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_filtrar) {
            showFilterMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Preparing the menu is what triggers the fragment display, so every call runs either
        // showShowcase or showFragment.
        boolean hasFilter = this.isSelectorAvailable(ModalidadeHelper.PageSelector.CALENDARIO);

        if (menu != null) {
            // Assumes the inflated menu contains action_filtrar whenever menu is non-null.
            menu.findItem(R.id.action_filtrar).setVisible(hasFilter);
        }

        if (hasFilter) {
            showShowcase();
        } else {
            showFragment();
        }

        return super.onPrepareOptionsMenu(menu);
    }


}
