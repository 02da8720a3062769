/*
 * Hosts the table screen: onCreate builds one TabelaFragment, and it is attached under the tag
 * "tabela_setup_tag", which toggleFilter and onBackPressed look up to reach it. When the TABELA
 * selector is available, onPrepareOptionsMenu shows the filter action and runs a one-time intro
 * before attaching the fragment. Otherwise it hides the action and attaches the fragment at once.
 * TabelaSetupType names the filter kinds and gives each a display label.
 */
package com.solvavik.activity.tabela;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.solvavik.cav2020.R;
import com.solvavik.general.KnActivity;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.utils.ColorUtils;

public class TabelaActivity extends KnActivity {

    private static final String TAG = "TabelaActivity";
    private TabelaFragment setupFragment;

    /**
     * Opens this screen with the optional extras in bundle and uses a fade in place of the default
     * transition; a null act does nothing.
     */
    public static void start(Activity act, Bundle bundle) {
        if (act != null) {
            Intent intent = new Intent(act, TabelaActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            act.startActivity(intent);
            act.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        }
    }

    /**
     * Looks the fragment up by tag rather than using setupFragment, so nothing happens until the
     * fragment has actually been attached.
     */
    private void toggleFilter() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tabela_setup_tag");
        if (fragment instanceof TabelaFragment) {
            TabelaFragment f = (TabelaFragment) fragment;
            f.toggleFilter();
        }
    }

    /**
     * Uses replace, so repeated calls from onPrepareOptionsMenu put this fragment in content_frame
     * without piling fragments up. Does nothing before onCreate has built setupFragment.
     */
    private void showSetupFragment() {
        if (setupFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, setupFragment, "tabela_setup_tag").commit();
        }
    }

    private void showIntroIfNeeded() {
        // The flag is stored before the intro is shown, so the intro appears at most once, even if
        // the screen is left before the target is tapped.
        boolean isLearned = AppPreferences.getBoolean("settings_tabela_learned", false);
        if (!isLearned) {
            AppPreferences.putBoolean("settings_tabela_learned", true);

            // Show the showcase once, then load the setup fragment when it is dismissed
            TapTargetView.showFor(this, TapTarget.forView(findViewById(R.id.showcase_view_notification_calendar), getString(R.string.sc_calendar_desc)).transparentTarget(true).outerCircleColorInt(ColorUtils.getThemeColor()).cancelable(false), new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView showcaseView) {
                    super.onTargetClick(showcaseView);
                    // The showcase is not cancelable, so on a first visit the fragment is attached
                    // only once the target is tapped.
                    showSetupFragment();
                }
            });

        } else {
            showSetupFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible filter and is consumed; the usual back handling runs only
        // when no filter is showing.
        boolean dismiss = false;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tabela_setup_tag");
        if (fragment instanceof TabelaFragment) {
            TabelaFragment f = (TabelaFragment) fragment;
            if (f.isFilterVisible()) {
                f.toggleFilter();
                dismiss = true;
            }
        }

        if (!dismiss) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createShareIntent("www.sports-portal.example/event/tabela");

        resetToolbarNavigation();

        Log.d(TAG, "onCreate TabelaActivity");
        setupFragment = TabelaFragment.newInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_filtrar) {
            toggleFilter();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_filtrar);
        boolean available = isSelectorAvailable(ModalidadeHelper.PageSelector.TABELA);
        item.setVisible(available);

        if (available) {
            showIntroIfNeeded();
        } else {
            showSetupFragment();
        }

        return super.onPrepareOptionsMenu(menu);
    }


    public enum TabelaSetupType {
        MODALIDADE("Modalidade"),
        DIVISAO("Divisão"),
        SEXO("Sexo"),
        UNIVERSIDADE("Equipe"),
        GINASIO("Local"),
        SEM_FILTRO("Sem Filtro");

        private String label;

        TabelaSetupType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            // Falls back to the constant name when the label is empty; every constant here has a
            // label, so UNIVERSIDADE prints as "Equipe".
            if (!TextUtils.isEmpty(label)) {
                return label;
            }
            return super.toString();
        }
    }
}
