/*
 * Robolectric tests of the calendar screen against a copy of the sample event. In the copy, every
 * December 2026 date is shifted so that 2026-12-16 falls on the day of the run, and a hall named
 * "Ginásio Sul" with no games is added. Before each test the class waits for the app's sync and
 * clears the special games DiaHelper knows. The tests then open the screen, drive the filter popup
 * and its dialogs, and read the day tabs and each day's list. The activity and controller fields
 * hold the screen most recently built; pick, tabs, title, shown and day all read that field, so
 * after a recreate it must be reassigned before they are used.
 */
package com.solvavik.calendario;

import static com.solvavik.TabScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvavik.StandIn;
import com.solvavik.TabScreens;
import com.solvavik.activity.calendario.CalendarioActivity;
import com.solvavik.activity.jogo.JogoActivity;
import com.solvavik.activity.jogoespecifico.JogoEspecificoActivity;
import com.solvavik.cav2020.R;
import com.solvavik.helper.DiaHelper;
import com.solvavik.helper.SyncHelper;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.tasks.SpecialGamesTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The sample event's calendar, its 2026-12-16 moved to today, with a hall of no game: days, filters, empty result. */
@RunWith(RobolectricTestRunner.class)
public class CalendarioTest
{
    private static final LocalDate SAMPLE_TODAY = LocalDate.of(2026, 12, 16);
    private CalendarioActivity activity;
    private ActivityController<CalendarioActivity> controller;

    @BeforeClass
    public static void startStandIn()
    {
        // The shift is the number of days from the sample's today to the real one: run on
        // 2027-01-02 it is 17, so 2026-12-16 becomes 2027-01-02 and 2026-12-14 becomes 2026-12-31.
        final long shift = ChronoUnit.DAYS.between(SAMPLE_TODAY, LocalDate.now());
        StandIn.startWith(s -> {
            final Matcher date = Pattern.compile("2026-12-(\\d\\d)").matcher(s);
            final StringBuffer data = new StringBuffer();
            while (date.find())
            {
                // Each day is rebuilt from 2026-12 and then shifted with plusDays, so shifted
                // dates cross month and year ends correctly; toString gives the same yyyy-MM-dd
                // form the server format expects.
                date.appendReplacement(data, SAMPLE_TODAY.withDayOfMonth(Integer.parseInt(date.group(1))).plusDays(shift).toString());
            }
            // Prepending the hall makes it the first entry of "locais". The replace takes effect
            // only if the sample contains "locais":[ spelled exactly so.
            return date.appendTail(data).toString().replace("\"locais\":[", "\"locais\":[{\"ID\":\"10\",\"tipo\":\"ginasio\",\"nome\":\"Ginásio Sul\"},");
        });
    }

    @AfterClass
    public static void stopStandIn()
    {
        // Stops the changed server and sets the app back to the sample's, so later test classes
        // read unchanged data.
        StandIn.restore();
    }

    @Before
    public void awaitSync()
    {
        // Each test waits for the sync, so the database holds the shifted sample before any screen
        // reads it.
        StandIn.await(() -> SyncHelper.getInstance().isDone());
        // as in a new process: no special games known
        DiaHelper.getInstance().setSpecialGames(new ArrayList<>());
    }

    /** A new user: the showcase, then a tab per day with today's selected, its games; a tap opens the game. */
    @Test
    public void showsTheDaysAndOpensAGame()
    {
        activity = Robolectric.buildActivity(CalendarioActivity.class).setup().get();
        // Two seconds of looper time let the showcase appear; until it is tapped, the calendar
        // fragment is not added, which the next assertion checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("calendario_tag"));
        TabScreens.tapShowcase(activity);
        awaitDays();

        final List<String> days = new ArrayList<>();
        // The expected titles run from four days before today to two days after, giving seven tabs
        // with today's label at index 4; other tabs read "dd/MM", e.g. "14/12".
        for (int day = -4; day <= 2; day++)
        {
            final LocalDate date = LocalDate.now().plusDays(day);
            days.add(day == 0 ? activity.getString(R.string.calendario_today)
                    : String.format("%02d/%02d", date.getDayOfMonth(), date.getMonthValue()));
        }
        assertEquals(days, titles(tabs()));
        assertEquals(4, tabs().getSelectedTabPosition());
        assertEquals(activity.getString(R.string.calendario_title), title());
        // day(4) is today's page laid out at full height, so every row is a child and is counted.
        final List<String> rows = TabScreens.rows(day(4));
        assertEquals(3, rows.size());
        // Each row starts with the sport and division, followed by the teams, score and set
        // scores.
        assertTrue(rows.get(0), rows.get(0).matches("Vôlei Masc\\..*\\| UFRJ \\| 1 \\| x \\| 1 \\| UFMG \\| 25-20, 22-25, 10-8"));
        assertTrue(rows.get(1), rows.get(1).matches("Futsal Fem\\..*\\| USP \\| 1 \\| x \\| 0 \\| UFRJ"));

        // Clicking the second row opens game 201 of the sample and also passes the displayed game
        // as a serializable extra.
        day(4).getChildAt(1).performClick();
        final Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(JogoActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("201", game.getStringExtra("jogo_id"));
        assertNotNull(game.getSerializableExtra("jogo_display"));

        // later visits show the days at once
        activity = Robolectric.buildActivity(CalendarioActivity.class).setup().get();
        // The showcase is already marked as shown after the first visit, so a new activity adds
        // the calendar fragment at once.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("calendario_tag"));
    }

    /**
     * University 12 keeps only its games and names the title, on the next visit too; a hall with no game (chosen
     * across a rotation) leaves no earlier day, a cancelled choice keeps the filter; "no filter" brings all back.
     */
    @Test
    public void filtersByUniversity()
    {
        // seenActivity marks the showcase as shown, so the days load without a tap.
        seenActivity();
        pick(filter(R.string.filtro_universidade), "Universidade de São Paulo");
        final String usp = activity.getString(R.string.calendario_title) + ": Universidade de São Paulo";
        // Only six of the seven days have a game of this university, so filtering removes one tab.
        assertEquals(6, tabs().getTabCount());
        for (int i = 0; i < tabs().getTabCount(); i++)
        {
            for (final String row : TabScreens.rows(day(i)))
            {
                assertTrue(row, row.contains("| USP"));
            }
        }
        assertEquals(usp, title());

        // A new activity built afterwards must keep the filter, with the same tab count and title.
        seenActivity();
        assertEquals(6, tabs().getTabCount());
        assertEquals(usp, title());
        // chosen in the dialog that was open while the screen turned
        filter(R.string.filtro_local);
        activity = controller.recreate().get();
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Ginásio Sul");
        // The hall has no games, so the empty view shows and there are no tabs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calendario_empty).getVisibility());
        assertEquals(0, tabs().getTabCount());
        filter(R.string.filtro_universidade);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        controller.pause().resume();
        assertEquals(activity.getString(R.string.calendario_title) + ": Ginásio Sul", title());
        filter(R.string.filtro_nenhum);
        // Clearing the filter brings back all seven days and the plain title.
        assertEquals(7, tabs().getTabCount());
        assertEquals(activity.getString(R.string.calendario_title), title());
    }

    /** On a short screen, a reload brings today's list, scrolled down, back to the top. */
    @Test
    @Config(qualifiers = "h250dp")
    public void reloadScrollsTheDayBackUp()
    {
        // The h250dp qualifier makes the screen short enough that today's three rows scroll.
        seenActivity();
        shown(4).scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // shown(4) is read without a new layout, so the offset is the one of the screen's own
        // layout; day(4) would lay it out again at 4000 px and lose the scroll.
        assertTrue(shown(4).computeVerticalScrollOffset() > 0);

        filter(R.string.filtro_nenhum);
        // Three seconds of looper time let the reload started by the filter finish and reset the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, shown(4).computeVerticalScrollOffset());
    }

    /** Chess has no results: empty, until its special games are known; then their day, a tap opens the special screen. */
    @Test
    public void fallsBackToTheKnownDaysOfASport()
    {
        seenActivity();
        // The sample has no regular results for chess, so the filter leaves nothing until special
        // games are known.
        pick(filter(R.string.filtro_modalidade), "Xadrez");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calendario_empty).getVisibility());
        assertEquals(0, tabs().getTabCount());
        assertEquals(activity.getString(R.string.calendario_title) + ": Xadrez", title());

        // The task is run directly in the test and awaited until FINISHED, so DiaHelper holds the
        // special games that awaitSync cleared.
        final AsyncTask<Void, Void, Void> specials = new SpecialGamesTask().execute();
        StandIn.await(() -> specials.getStatus() == AsyncTask.Status.FINISHED);
        // Picking chess again reloads the days, now from the special games, which give a single
        // tab for today.
        pick(filter(R.string.filtro_modalidade), "Xadrez");
        assertEquals(View.GONE, activity.findViewById(R.id.calendario_empty).getVisibility());
        assertEquals(Arrays.asList(activity.getString(R.string.calendario_today)), titles(tabs()));
        day(0).getChildAt(0).performClick();
        final Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(JogoEspecificoActivity.class.getName(), game.getComponent().getClassName());
        // The special screen receives the event's sport id 40 and the sport id 9 of that special
        // game.
        assertEquals("40", game.getStringExtra("jogo_especifico_modalidade_evt_id"));
        assertEquals("9", game.getStringExtra("jogo_especifico_modalidade_id"));
    }

    private void seenActivity()
    {
        // Setting the preference before the build skips the showcase, so awaitDays can follow
        // directly.
        AppPreferences.setCalendarShowcaseShown(RuntimeEnvironment.getApplication(), true);
        controller = Robolectric.buildActivity(CalendarioActivity.class).setup();
        activity = controller.get();
        awaitDays();
    }

    private void awaitDays()
    {
        // The loading view can be absent before the calendar fragment is added, so it is checked
        // for null before its visibility is read.
        StandIn.await(() -> activity.findViewById(R.id.calendario_loading) != null
                && activity.findViewById(R.id.calendario_loading).getVisibility() == View.GONE);
    }

    /** Taps the filter action and the popup's item; gives the list of the dialog it opens. */
    private ListView filter(final int item)
    {
        // The filter action opens a popup; the item is picked from the latest popup window, which
        // pick then waits on.
        activity.findViewById(R.id.action_filtrar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), activity.getString(item));
        // getLatestDialog gives the newest dialog shown so far, so for an item that opens no
        // dialog the list returned could belong to an earlier dialog. Callers use the result only
        // after items that open one.
        return ShadowDialog.getLatestDialog() == null ? null : ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** Taps the first item that starts with the text, then waits for the days. */
    private void pick(final ListView list, final String text)
    {
        // The first item whose text starts with the given text is chosen, so a prefix such as
        // "Universidade de São Paulo" also matches an entry that continues after it.
        int i = 0;
        while (!list.getAdapter().getItem(i).toString().startsWith(text))
        {
            i++;
        }
        // The click is passed with a null view and id 0; only the position is used to find the
        // item.
        list.performItemClick(null, i, 0);
        shadowOf(Looper.getMainLooper()).idle();
        awaitDays();
    }

    private TabLayout tabs()
    {
        return activity.findViewById(R.id.sliding_tabs);
    }

    private String title()
    {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** A day's list as the screen lays it out. */
    private RecyclerView shown(final int position)
    {
        // Returns the page as the screen laid it out, without measuring it again; day, by
        // contrast, lays the page out at 1080 by 4000 px.
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.calendario_view_pager + ":" + position).getView();
    }

    private RecyclerView day(final int position)
    {
        return (RecyclerView) TabScreens.page(activity, R.id.calendario_view_pager, position);
    }
}
