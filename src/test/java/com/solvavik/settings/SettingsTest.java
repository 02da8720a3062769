/*
 * Checks the settings screen, the navigation drawer and the share action under Robolectric, with
 * StandIn started once for the class. Tests tap views and read dialogs through small helpers:
 * dialog idles the main looper and takes the latest AlertDialog, yes confirms it, and choose taps
 * a list item and returns the list's items. The language and university changes are checked with
 * assertRestarted, after which a newly built SettingsActivity shows the stored choice.
 */
package com.solvavik.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solvavik.StandIn;
import com.solvavik.activity.jogoespecifico.JogoEspecificoActivity;
import com.solvavik.activity.settings.SettingsActivity;
import com.solvavik.activity.setup.SetupActivity;
import com.solvavik.activity.splash.SplashActivity;
import com.solvavik.activity.tabela.TabelaActivity;
import com.solvavik.cav2020.R;
import com.solvavik.h.ShareHelper;
import com.solvavik.helper.SyncHelper;
import com.solvavik.preferences.AppPreferences;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Settings, the change of university, the drawer and share. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    @BeforeClass
    public static void startStandIn()
    {
        StandIn.start();
    }

    /** The start's sync must not write into the next test's database. */
    @After
    public void awaitSync()
    {
        StandIn.await(() -> SyncHelper.getInstance().isDone());
    }

    /** Sign-in and sign-out in the header, a notification switch, the refresh interval, the language. */
    @Test
    public void settings()
    {
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Signed out, the user name view shows the facebook_connect string from resources.
        assertEquals(activity.getString(R.string.facebook_connect), text(activity, R.id.settings_uni_user_name));
        // Tapping the header signs in as the local user. Logging out asks for confirmation, which
        // yes accepts.
        activity.findViewById(R.id.settings_header).performClick();
        assertEquals("Usuário Local", text(activity, R.id.settings_uni_user_name));
        activity.findViewById(R.id.settings_uni_user_logout).performClick();
        yes();
        assertEquals(activity.getString(R.string.facebook_connect), text(activity, R.id.settings_uni_user_name));

        // Turning off news notifications leaves start notifications on, because each switch has
        // its own preference.
        activity.findViewById(R.id.about_notif_news).performClick();
        assertFalse(AppPreferences.isNewsNotificationEnabled(activity));
        assertTrue(AppPreferences.isStartNotificationEnabled(activity));

        // Refresh starts out disabled. The dialog offers four choices, and the third one, index 2,
        // stores 30 seconds, which the summary formats with settings_app_refresh_seconds.
        assertEquals(activity.getString(R.string.settings_app_refresh_disabled), text(activity, R.id.refresh_time));
        activity.findViewById(R.id.about_refresh).performClick();
        assertEquals(4, choose(2).getCount());
        assertEquals(30, AppPreferences.getRefreshTime(activity));
        assertEquals(String.format(activity.getString(R.string.settings_app_refresh_seconds), 30), text(activity, R.id.refresh_time));

        activity.findViewById(R.id.about_language).performClick();
        // The language change is confirmed first and then picked from a list whose third item is
        // "Español". choose reads the adapter after the click, and the stored value is "es".
        yes();
        assertEquals("Español", choose(2).getItem(2));
        assertEquals("es", AppPreferences.getLanguage(activity));
        assertRestarted();
        // A new SettingsActivity built after the restart shows Spanish text for both the drawer
        // entry and the language name.
        final SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Ajustes Español", text(restarted, R.id.drawer_settings) + " " + text(restarted, R.id.language_name));
    }

    /** SetupActivity lists the event's universities; the chosen one's colours reach the toolbar, title and header. */
    @Test
    public void changeOfUniversity()
    {
        // Waiting for the sync lets the event's universities be stored before SetupActivity lists
        // them, and four are expected.
        StandIn.await(() -> SyncHelper.getInstance().isDone());
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.about_university).performClick();
        // SetupActivity is built from the intent that settings started, as the system would build
        // it.
        final SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        final ListView list = setup.findViewById(R.id.setup_list);
        assertEquals(4, list.getCount());
        int usp = 0;
        // Finds the university's position by its full name, so the list's order is not assumed.
        while (!"Universidade de São Paulo".equals(list.getItemAtPosition(usp)))
        {
            usp++;
        }
        shadowOf(list).performItemClick(usp);
        assertRestarted();

        final SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // After the restart the chosen university's colours are applied: 0xffffcc00 for the
        // toolbar and header backgrounds and 0xff000000 for the title text.
        assertEquals(0xffffcc00, ((ColorDrawable) again.findViewById(R.id.toolbar_layout).getBackground()).getColor());
        assertEquals(0xff000000, ((TextView) again.findViewById(R.id.toolbar_title)).getCurrentTextColor());
        assertEquals(0xffffcc00, ((ColorDrawable) again.findViewById(R.id.settings_header).getBackground()).getColor());
        assertEquals("Universidade de São Paulo", text(again, R.id.settings_uni_user_uni));
    }

    /** The current screen checked, a screen opened, back closing the open drawer first, the up arrow. */
    @Test
    public void drawer()
    {
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The drawer entry for the current screen is checked and the others are not.
        assertTrue(((CheckedTextView) activity.findViewById(R.id.drawer_settings)).isChecked());
        assertFalse(((CheckedTextView) activity.findViewById(R.id.drawer_tabela)).isChecked());
        activity.findViewById(R.id.drawer_tabela).performClick();
        assertEquals(TabelaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The home item opens the drawer instead of leaving. settle lets the slide finish before
        // isDrawerOpen is read.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back closes the open drawer and keeps the activity; the second back finishes
        // it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        final JogoEspecificoActivity sub = Robolectric.buildActivity(JogoEspecificoActivity.class).setup().get();
        final DrawerLayout subDrawer = sub.findViewById(R.id.drawer_layout);
        // JogoEspecificoActivity's toolbar shows no drawer arrow, and home there does not bring
        // the drawer into view.
        assertFalse(((Toolbar) sub.findViewById(R.id.toolbar_layout)).getNavigationIcon() instanceof DrawerArrowDrawable);
        assertTrue(sub.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settle(subDrawer);
        assertFalse(subDrawer.isDrawerVisible(GravityCompat.START));
    }

    /** The share action saves a picture of the screen and offers it through the chooser. */
    @Test
    public void share()
    {
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Toolbar) activity.findViewById(R.id.toolbar_layout)).getMenu().performIdentifierAction(R.id.action_share, 0);
        // The looper is moved forward 100 ms so any delayed share work runs before the chooser
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send as EXTRA_INTENT: a SEND of image/jpeg whose stream is
        // the FileProvider URI for ShareHelper's file under the app's authority.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
        final File picture = new File(ShareHelper.getInstance().getFilePath());
        assertEquals(FileProvider.getUriForFile(activity, "com.solvavik.cav2020.fileprovider", picture),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A file longer than zero bytes shows that the screen picture was written.
        assertNotEquals(0, picture.length());
    }

    private static String text(final Activity activity, final int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog on screen. */
    private static AlertDialog dialog()
    {
        // Idling first lets a dialog posted by the previous tap be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void yes()
    {
        // Idling after the click lets work posted by the button's handler run.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the list dialog on screen; its items. */
    private static ListAdapter choose(final int position)
    {
        // The adapter is returned after the click, so callers read the items of the same dialog
        // they chose from.
        final ListView list = dialog().getListView();
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter();
    }

    /** The app was started anew from its launcher. */
    private static void assertRestarted()
    {
        // The restart is read from the application rather than an activity. A null restart fails
        // the class-name check with a readable message instead of a NullPointerException at the
        // flag check.
        final Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart == null ? null : restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the screens that were open before are dropped.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Lets the drawer's slide finish: nothing draws here, so its scroll is driven by hand. */
    private static void settle(final DrawerLayout drawer)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the drawer's scroller forward, a step that drawing would otherwise
        // take.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
