/*
 * Base activity for the app's screens. onCreate applies the stored language and status bar colour,
 * sets up the shared layout with its toolbar and NavigationDrawer, and colours the toolbar from
 * the preferences. Subclasses may switch the toolbar to back navigation through
 * setupToolbarNavigation, which needs onCreate to have run because it uses drawerToggle and the
 * action bar. Menu handling covers the drawer toggle, up navigation with a JogosActivity fallback,
 * and a delayed screenshot share. Request code 1 belongs to the update screen opened by
 * startUpdateActivity.
 */
package com.solvavik.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.solvavik.a.ActionBarToggle;
import com.solvavik.a.NavigationDrawer;
import com.solvavik.activity.calendario.CalendarioActivity;
import com.solvavik.activity.chat.ChatActivity;
import com.solvavik.activity.estatisticas.EstatisticasActivity;
import com.solvavik.activity.festa.FestaActivity;
import com.solvavik.activity.home.HomeActivity;
import com.solvavik.activity.jogo.JogoActivity;
import com.solvavik.activity.jogoespecifico.JogoEspecificoActivity;
import com.solvavik.activity.jogos.JogosActivity;
import com.solvavik.activity.local.LocalActivity;
import com.solvavik.activity.noticias.NoticiasActivity;
import com.solvavik.activity.pontuacao.PontuacaoActivity;
import com.solvavik.activity.settings.SettingsActivity;
import com.solvavik.activity.setup.SetupSelectActivity;
import com.solvavik.activity.splash.SplashActivity;
import com.solvavik.activity.tabela.TabelaActivity;
import com.solvavik.activity.torcidometro.TorcidometroActivity;
import com.solvavik.activity.update.UpdateActivity;
import com.solvavik.cav2020.R;
import com.solvavik.h.AppConfig;
import com.solvavik.h.ShareHelper;
import com.solvavik.helper.ActivityResultHandler;
import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.GinasioHelper;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.helper.ModalidadeHelper.PageSelector;
import com.solvavik.helper.SexoHelper;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.models.Universidade;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.utils.ColorUtils;
import com.solvavik.utils.GeneralUtils;

import java.io.File;
import java.util.Locale;

public class KnActivity extends androidx.appcompat.app.AppCompatActivity
{
    private static final String tag = KnActivity.class.getSimpleName();
    protected Toolbar toolbar;
    protected NavigationDrawer navigationDrawer = null;
    /**
     * Taken from navigationDrawer in onCreate; the null checks in other methods cover calls made
     * before that.
     */
    protected ActionBarToggle drawerToggle = null;
    protected TextView titleView;
    /**
     * Parsed in onCreate from the stored theme colour, with a grey fallback, and exposed through
     * getToolbarColor.
     */
    private int toolbarColor;

    /**
     * Chooses the drawer item to highlight from the concrete subclass. The first matching
     * instanceof wins, classes that match none get drawer_ao_vivo, and JogoActivity or
     * JogoEspecificoActivity get -1. Used both when the drawer is built in onCreate and again in
     * onResume.
     */
    private int getDrawerItemId()
    {
        int id = R.id.drawer_ao_vivo;
        if (this instanceof PontuacaoActivity)
        {
            id = R.id.drawer_pontuacao;
        }
        else if (this instanceof TabelaActivity)
        {
            id = R.id.drawer_tabela;
        }
        else if (this instanceof CalendarioActivity)
        {
            id = R.id.drawer_calendario;
        }
        else if (this instanceof TorcidometroActivity)
        {
            id = R.id.drawer_torcidometro;
        }
        else if (this instanceof EstatisticasActivity)
        {
            id = R.id.drawer_estatistica;
        }
        else if (this instanceof JogosActivity)
        {
            id = R.id.drawer_ao_vivo;
        }
        else if (this instanceof NoticiasActivity)
        {
            id = R.id.drawer_news;
        }
        else if (this instanceof ChatActivity)
        {
            id = R.id.drawer_chat;
        }
        else if (this instanceof SetupSelectActivity)
        {
            id = R.id.drawer_app;
        }
        else if (this instanceof SettingsActivity)
        {
            id = R.id.drawer_settings;
        }
        else if (this instanceof LocalActivity)
        {
            id = R.id.drawer_locais;
        }
        else if (this instanceof HomeActivity)
        {
            id = R.id.drawer_home;
        }
        else if (this instanceof FestaActivity)
        {
            id = R.id.drawer_festas;
        }
        else if (this instanceof JogoActivity || this instanceof JogoEspecificoActivity)
        {
            id = -1;
        }

        return id;
    }

    /**
     * Saves the given universidade's data in the preferences
     */
    public void saveUniversidade(final Universidade universidade)
    {
        // The universidade must be non-null. Its id, name, theme colour and text colour are
        // stored; onCreate later reads the theme colour for the toolbar, while applyTitleColor and
        // the icon tints read the text colour.
        AppPreferences.setUniversidadeId(getApplicationContext(), universidade.mId );
        AppPreferences.setUniversityName(getApplicationContext(), universidade.mNome);
        AppPreferences.setThemeColor(getApplicationContext(), universidade.mCor);
        AppPreferences.setTextColor(getApplicationContext(), universidade.mCorTexto);
        Log.d(tag, "Universidade : " + universidade.mNome);
    }

    /**
     * Checks whether any of the page's pre-requisites is met
     * @return true if valid, else false
     */
    protected boolean isSelectorAvailable(final PageSelector pageSelector)
    {
        // Only TABELA and CALENDARIO have checks, each true when any of its three helper checks is
        // true. Every other selector falls through to false, and a null selector throws from the
        // switch.
        switch (pageSelector)
        {
            case TABELA:
            {
                return SexoHelper.getInstance().isEnabled() ||
                        ModalidadeHelper.getInstance(PageSelector.TABELA).isEnabled(false) ||
                        DivisaoHelper.getInstance().isEnabled(false);
            }
            case CALENDARIO:
            {
                return GinasioHelper.getInstance().isFilterAvailable(true) ||
                    ModalidadeHelper.getInstance(PageSelector.CALENDARIO).isEnabled(false) ||
                    UniversidadeHelper.getInstance().isEnabled();
            }
        }

        return false;
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wrapping the base context with ViewPump lets the Calligraphy interceptor installed in
        // KnApplication apply the default font to views this activity inflates.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    public void setDrawerTitle(final String title)
    {
        if (navigationDrawer != null) {
            navigationDrawer.setTitle(title);
        }
    }

    public void saveSettings(final boolean isChecked)
    {
        // One switch value is written to all four notification preferences, so this method turns
        // them on or off together.
        Log.d(tag, "isChecked : " + isChecked);
        AppPreferences.setStartNotificationEnabled(this, isChecked);
        AppPreferences.setEndNotificationEnabled(this, isChecked);
        AppPreferences.setNewsNotificationEnabled(this, isChecked);
        AppPreferences.setOthersNotificationEnabled(this, isChecked);
    }

    protected Intent createShareIntent(final String shareFile) {
        // Returns null for a null or empty path, so callers must check the result before starting
        // a chooser.
        Intent intent = null;
        if (!TextUtils.isEmpty(shareFile)) {
            Log.d(tag, shareFile);
            intent = new Intent(Intent.ACTION_SEND);
            // getUriForFile below needs a FileProvider declared with the package name plus
            // .fileprovider as its authority, or it throws; a file that does not exist gets a
            // plain file: URI instead.
            final File shareImageFile = new File(shareFile);
            // A file: URI is refused from API 24 on: a saved picture goes out through the FileProvider.
            final Uri shareImageUri = shareImageFile.exists()
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shareImageFile)
                    : Uri.fromFile(shareImageFile);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
            // The read grant lets the receiving app open the content URI; NEW_TASK starts the
            // target in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_content));
            intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.solvavik.cav2020");
        }

        return intent;
    }

    protected void setupMenu()
    {
        // Do nothing on purpose, should be overridden on subclasses
    }

    /**
     * Updates toolbar for sub activites, enabling back button and disabling the drawer toggle
     */
    protected void setupToolbarNavigation(final boolean hasSubActivities)
    {
        // With false, as resetToolbarNavigation passes, only AppConfig.isBackNavigationForced() decides whether
        // anything changes.
        if (AppConfig.isBackNavigationForced() || hasSubActivities)
        {
            // drawerToggle is set in onCreate, so this method must not run before it.
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.syncState();

            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            final Drawable backIcon = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.menu_back);
            // MULTIPLY tints the back icon with the stored text colour so that it matches the
            // title.
            backIcon.setColorFilter(AppPreferences.getTextColor(this),
                    PorterDuff.Mode.MULTIPLY);
            getSupportActionBar().setHomeAsUpIndicator(backIcon);
        }
    }

    protected void resetToolbarNavigation()
    {
        setupToolbarNavigation(false);
    }


    protected void startUpdateActivity(final boolean critical)
    {
        // Skips launching from an activity that is already finishing.
        if (!isFinishing())
        {
            final Intent intent = new Intent(getApplicationContext(), UpdateActivity.class);
            // The critical flag travels under key_critico. Request code 1 ties the answer to the
            // case 1 branch of onActivityResult.
            intent.putExtra("key_critico", critical);
            startActivityForResult(intent, 1);
        }
    }

    protected void applyTitleColor()
    {
        if (titleView != null) {
            // The text colour comes from the preferences that saveUniversidade writes; titleView
            // stays null until onCreate finds it.
            titleView.setTextColor(AppPreferences.getTextColor(getApplicationContext()));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Request 1 is the update screen: 2 (critical refused) or RESULT_CANCELED (store opened)
        // finishes this activity; 1 (optional skipped) lets SplashActivity continue through proceed();
        // any other result code is ignored. All other request codes go to ActivityResultHandler,
        // so 1 must not be reused.
        switch (requestCode)
        {
            case 1:
            {
                switch (resultCode)
                {
                    case 2:
                    case Activity.RESULT_CANCELED:
                    {
                        finish();
                        break;
                    }
                    case 1:
                    {
                        // Only SplashActivity continues after an optional update is skipped; other
                        // subclasses stay as they are.
                        if (this instanceof SplashActivity) {
                            ((SplashActivity)this).proceed();
                        }
                        break;
                    }
                }
                break;
            }
            default:
            {
                ActivityResultHandler.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; only when it is closed does the activity
        // handle back normally.
        if (navigationDrawer != null && navigationDrawer.isDrawerOpen()) {
            navigationDrawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Empty means no saved language, and the device locale stays in effect.
        final String languageToLoad = AppPreferences.getLanguage(getApplicationContext());

        // Check if we need to change the language
        if (!TextUtils.isEmpty(languageToLoad)) {
            final Resources res = getResources();
            // Change locale settings in the app.
            final DisplayMetrics dm = res.getDisplayMetrics();
            final Configuration conf = res.getConfiguration();
            // Configuration.setLocale exists from API 17; older releases set the public locale
            // field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                conf.setLocale(new Locale(languageToLoad.toLowerCase()));
            }
            else
            {
                conf.locale = new Locale(languageToLoad.toLowerCase());
            }
            // Applied before setContentView, so the layout and strings inflated below use the
            // chosen language.
            res.updateConfiguration(conf, dm);
        }

        GeneralUtils.setStatusBarColor(this, ColorUtils.getStatusBarColor(this));
        GeneralUtils.setTranslucentStatus(this, false);

        createShareIntent(null);

        // Every subclass shares this layout with its toolbar and title view; the menu is also
        // inflated into the toolbar here.
        setContentView(R.layout.activity_kn);
        toolbar = (Toolbar) findViewById(R.id.toolbar_layout);
        toolbar.inflateMenu(R.menu.main);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        // The drawer is built with the current screen's item and supplies the toggle that the menu
        // and toolbar code use.
        navigationDrawer = new NavigationDrawer(this, getDrawerItemId(), toolbar, titleView);
        drawerToggle = navigationDrawer.getDrawerToggle();

        final String toolbarColorHex = AppPreferences.getThemeColor(getApplicationContext());
        // Falls back to a light grey when no theme colour has been saved.
        toolbarColor = ColorUtils.parseColor(!TextUtils.isEmpty(toolbarColorHex) ? toolbarColorHex : "#bdbdbd");
        toolbar.setBackgroundColor(toolbarColor);
        applyTitleColor();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.main, menu);
        // Hook for subclasses, called after each inflation of the options menu.
        setupMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Without a drawer toggle, none of the handling below runs and the item goes straight to
        // super.
        if (drawerToggle != null)
        {
            if (drawerToggle.onOptionsItemSelected(item))
            {
                return true;
            }

            final int id = item.getItemId();
            // Up navigation always consumes the item, whether it succeeds or falls back.
            if (id == android.R.id.home)
            {
                try {
                    // Any failure while navigating up falls back to JogosActivity.start.
                    Intent upIntent = NavUtils.getParentActivityIntent(this);
                    final String action = getIntent().getAction();
                    // An intent with no action, or with ACTION_MAIN as from the launcher, takes
                    // the plain navigateUpTo path.
                    if (action != null && !action.equals(Intent.ACTION_MAIN)) {
                        // Started with a proper action: rebuild the parent back stack
                        TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(upIntent)
                                .startActivities();
                    } else {
                        // Otherwise just navigate up to the parent
                        NavUtils.navigateUpTo(this, upIntent);
                    }
                }
                catch (final Exception e)
                {
                    Log.e(tag, e.toString());
                    JogosActivity.start(this, null);
                }
                return true;
            }
            else if (id == R.id.action_share)
            {
                final Activity activity = this;
                // The Handler binds to the current thread's looper, the main thread here, so the
                // share runs on the UI thread.
                final Handler handler = new Handler();
                // Deferred by 20 ms through a Handler on this thread. ShareHelper must prepare the
                // file before getFilePath() supplies its path; failures are only logged. This branch does
                // not return true, so the item also reaches super.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShareHelper.getInstance().saveScreenshot(activity);
                            // createShareIntent returns null when ShareHelper gives no path, and
                            // then no chooser appears.
                            final Intent shareIntent = createShareIntent(ShareHelper.getInstance().getFilePath());
                            if (null != shareIntent) {
                                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));
                            }
                        } catch (Exception e) {
                            Log.e(tag, e.toString());
                        }
                    }
                }, 20);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null)
        {
            // Runs again after onCreate and any state restore have finished.
            drawerToggle.syncState();
        }
    }

    /* Called whenever we call invalidateOptionsMenu() */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if (menu != null)
        {
            final MenuItem actionShare = menu.findItem(R.id.action_share);
            if (actionShare != null)
            {
                final Drawable shareDrawable = actionShare.getIcon();
                if (null != shareDrawable)
                {
                    // The share icon is retinted with the stored text colour each time the menu is
                    // prepared.
                    shareDrawable.setColorFilter(AppPreferences.getTextColor(this), PorterDuff.Mode.MULTIPLY);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (navigationDrawer != null)
        {
            // Re-applies the highlight whenever the screen returns, since getDrawerItemId depends
            // only on the class.
            navigationDrawer.setSelectedItem(getDrawerItemId());
        }
    }

    public int getToolbarColor() {
        return toolbarColor;
    }
}
