/*
 * Drives the game screen under Robolectric, starting from the sample event file, in which event
 * "7" holds game 201. Each test parses a fresh copy of the sample, edits it and hands it to
 * StandIn.startWith. It then calls open, which waits for the start's sync, launches JogoActivity
 * the way a list would and waits for its pager. Helpers read what the user would see: header joins
 * the team and score views, and rows and texts flatten the visible TextViews into strings to
 * compare. The main looper is idled after taps and page changes so posted work runs before any
 * view is read.
 */
package com.solvavik.jogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvavik.StandIn;
import com.solvavik.activity.estatisticas.EstatisticasActivity;
import com.solvavik.activity.jogo.JogoActivity;
import com.solvavik.activity.jogo.JogoEstatisticasFragment;
import com.solvavik.activity.jogo.JogoInfoFragment;
import com.solvavik.activity.jogo.YouTubeStreamFragment;
import com.solvavik.cav2020.R;
import com.solvavik.helper.SyncHelper;
import com.solvavik.models.DisplayJogo;
import com.solvavik.models.JogadorBusca;
import com.solvavik.preferences.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A game's screen (live game 201 of the sample): header, tabs, players, comments and refresh. */
@RunWith(RobolectricTestRunner.class)
public class JogoTest
{
    /**
     * Set by every call to open and never cleared, so it holds the screen opened last;
     * tabsKeepTheirGameWhenMadeAgain copies it before a second open overwrites it.
     */
    private static ActivityController<JogoActivity> controller;

    @BeforeClass
    public static void startStandIn()
    {
        // start runs once for the whole class, while restore below runs after each test.
        StandIn.start();
    }

    @After
    public void stopServers()
    {
        StandIn.restore();
    }

    private static JSONObject sample() throws Exception
    {
        // The file is parsed again on every call, so the edits one test makes to its copy never
        // reach another test or another call.
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/server/sample-event.json").toPath()),
                StandardCharsets.UTF_8));
    }

    private static JSONObject evento(final JSONObject data) throws Exception
    {
        // The game list and the comments read by these tests both sit under event "7".
        return data.getJSONObject("eventos").getJSONObject("7");
    }

    private static JSONObject game(final JSONObject data, final String id) throws Exception
    {
        final JSONArray jogos = evento(data).getJSONArray("jogos");
        int i = 0;
        // This is a linear search by ID. If no game has that ID, getJSONObject throws
        // JSONException once i passes the array's end, which fails the test instead of looping
        // forever.
        while (!id.equals(jogos.getJSONObject(i).getString("ID")))
        {
            i++;
        }
        return jogos.getJSONObject(i);
    }

    /** Opens the row's game as a list does (with its row), once the start's sync is done. */
    private static JogoActivity open(final JSONObject row) throws Exception
    {
        StandIn.await(() -> SyncHelper.getInstance().isDone());
        // A plain, set-up Activity serves only as the context JogoActivity.start launches from, so
        // the intent that start builds can be caught with getNextStartedActivity rather than
        // written by hand.
        final Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        final Bundle extras = new Bundle();
        extras.putSerializable("jogo_id", row.getString("ID"));
        // DisplayJogo is built from the same row, so an edit the caller made to the row, such as
        // the score removed in showsTheGameFromTheStandIn, is what the screen receives in its
        // extras.
        extras.putSerializable("jogo_display", DisplayJogo.fromJson(row));
        JogoActivity.start(from, extras, null);
        final Intent intent = shadowOf(from).getNextStartedActivity();
        // setup takes the activity through create, start and resume, and the controller is kept so
        // a test can recreate this screen later.
        controller = Robolectric.buildActivity(JogoActivity.class, intent).setup();
        final JogoActivity jogo = controller.get();
        // Waiting for the pager's adapter means the tabs exist before any test pages through them
        // or looks up their fragments.
        StandIn.await(() -> pager(jogo).getAdapter() != null);
        return jogo;
    }

    private static ViewPager pager(final Activity a)
    {
        return a.findViewById(R.id.jogo_especifico_second_fragment_view_pager);
    }

    private static void page(final Activity a, final int page)
    {
        pager(a).setCurrentItem(page);
        // Idling runs the work the page change posts, so the chosen page's fragment views exist
        // once page returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T fragment(final JogoActivity a, final Class<T> type)
    {
        // Returns the first fragment of that class in the manager, or null when none has been
        // added. Callers call getView on the result straight away, so a missing tab fails with a
        // NullPointerException.
        for (final Fragment f : a.getSupportFragmentManager().getFragments())
        {
            if (type.isInstance(f))
            {
                return type.cast(f);
            }
        }
        return null;
    }

    private static String text(final View root, final int id)
    {
        final TextView view = root.findViewById(id);
        // A view that is GONE or INVISIBLE reads as an empty string, so a hidden score adds no
        // number to the header.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static String header(final Activity a)
    {
        final View root = a.getWindow().getDecorView();
        // With both scores hidden this yields "USP  x  UFRJ"; with scores 1 and 0 it yields "USP 1
        // x 0 UFRJ". The tests wait on the exact string.
        return text(root, R.id.jogo_row_uni_1_title) + " " + text(root, R.id.jogo_row_goal_1) + " x "
                + text(root, R.id.jogo_row_goal_2) + " " + text(root, R.id.jogo_row_uni_2_title);
    }

    /** The texts of each row of a list, laid out at full size. */
    private static List<String> rows(final RecyclerView list)
    {
        // A RecyclerView creates child views only for rows that fit its laid-out area. The list is
        // therefore measured and laid out by hand at 1000 by 3000 pixels, so every row of these
        // short lists gets a child; rows below that height would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            // trim drops the space that texts leaves after the last visible text.
            rows.add(texts(list.getChildAt(i)).trim());
        }
        return rows;
    }

    private static String texts(final View view)
    {
        if (view instanceof TextView)
        {
            // Each visible TextView, which includes buttons and edit fields, adds its text and one
            // space; hidden ones add nothing.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        final StringBuilder text = new StringBuilder();
        // The loop condition also checks the type, so a view that is neither a TextView nor a
        // ViewGroup adds nothing. Children are read depth-first in child order: "0" then "Gols"
        // gives "0 Gols ".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void showsTheGameFromTheStandIn() throws Exception
    {
        // the list's row was loaded before the first goal: the loaded game brings the score
        final JSONObject row = game(sample(), "201");
        // With "resultado" removed, neither the row nor the extras carry a score. Reaching "USP 1
        // x 0 UFRJ" therefore shows that the score came from the game the screen loaded.
        row.remove("resultado");
        final JogoActivity a = open(row);
        StandIn.await(() -> header(a).equals("USP 1 x 0 UFRJ"));
        assertEquals("Futsal", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());

        final TabLayout tabs = a.findViewById(R.id.sliding_tabs);
        // The six tabs are checked in this exact order, and the page indices used across the tests
        // follow it: 2 is the athletes tab, 4 the comments tab and 5 the video tab.
        final int[] titles = {R.string.jogo_tab_info, R.string.jogo_tab_estatisticas, R.string.jogo_tab_atletas,
                R.string.jogo_tab_lance_a_lance, R.string.jogo_tab_comentarios, R.string.jogo_tab_video};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++)
        {
            assertEquals(a.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }
        final String info = texts(fragment(a, JogoInfoFragment.class).getView());
        assertTrue(info, info.contains("Semifinal") && info.contains("Ginásio Norte"));

        // A ViewPager creates only the pages next to the current one, so paging to the last tab is
        // what brings the video fragment into being before the lookup.
        page(a, 5);
        assertEquals("abc123", fragment(a, YouTubeStreamFragment.class).getVideoId());
    }

    @Test
    public void playersDialogWalksTheTeamByNumber() throws Exception
    {
        // USP's list starts with a player who has no shirt number
        final JSONObject data = sample();
        // Team index 0 is USP, whose player list is rebuilt below.
        final JSONObject usp = game(data, "201").getJSONArray("times").getJSONObject(0);
        // The new array is built before put replaces "jogadores", so both getJSONArray reads still
        // see the old list. The result is Eva Lima with an empty numero, followed by the old first
        // and second players.
        usp.put("jogadores", new JSONArray().put(new JSONObject().put("ID", "503").put("evtUniID", "12").put("nome", "Eva Lima")
                .put("numero", "").put("jogadorJogoID", "9005")).put(usp.getJSONArray("jogadores").get(0))
                .put(usp.getJSONArray("jogadores").get(1)));
        // The lambda ignores s and returns the edited sample.
        StandIn.startWith(s -> data.toString());
        final JogoActivity a = open(game(data, "201"));
        page(a, 2);
        final RecyclerView list = a.findViewById(R.id.jogo_estatistica_atletas_list);
        final List<String> first = rows(list);
        // Eva Lima was put first, yet she is expected last, after the two players who have
        // numbers.
        assertTrue(first.toString(), first.get(0).contains("Beatriz Costa") && first.get(1).contains("Ana Silva")
                && first.get(2).contains("Eva Lima"));
        // uni_2 selects the second team, whose list holds two players.
        a.findViewById(R.id.jogo_estatistica_atleta_uni_2).performClick();
        final List<String> players = rows(list);
        assertEquals(2, players.size());
        assertTrue(players.toString(), players.get(0).contains("Daniela Reis") && players.get(1).contains("Carla Dias"));

        // Tapping a row opens the player dialog. Idling lets its fragment transaction run, so the
        // dialog can be found by the tag "jogador_dialog".
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View dialog = a.getSupportFragmentManager().findFragmentByTag("jogador_dialog").getView();
        final View next = dialog.findViewById(R.id.estatistica_dialog_next);
        final View previous = dialog.findViewById(R.id.estatistica_dialog_previous);
        assertEquals("Daniela Reis", text(dialog, R.id.estatisticas_atleta_nome));
        // On the first player previous is GONE, and on the last player next is GONE, so walking
        // the dialog stays within the team's list.
        assertEquals(View.GONE, previous.getVisibility());
        // Each row of the dialog's list reads as one string, checked against the player's goals
        // and yellow cards.
        assertEquals("[0 Gols, 1 Cartões amarelos]",
                rows((RecyclerView) dialog.findViewById(R.id.jogo_estatistica_jogador_dialog_list)).toString());

        next.performClick();
        assertEquals("Carla Dias", text(dialog, R.id.estatisticas_atleta_nome));
        assertEquals("[0 Gols, 0 Cartões amarelos]",
                rows((RecyclerView) dialog.findViewById(R.id.jogo_estatistica_jogador_dialog_list)).toString());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        assertEquals("Daniela Reis", text(dialog, R.id.estatisticas_atleta_nome));
        assertEquals(View.VISIBLE, next.getVisibility());

        dialog.findViewById(R.id.jogo_estatistica_jogador_dialog_all).performClick();
        // The all-stats button starts EstatisticasActivity with the dialog's current player as a
        // JogadorBusca extra named "jogador".
        final Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(EstatisticasActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("Daniela Reis", ((JogadorBusca) all.getSerializableExtra("jogador")).getNome());

        // a second tap on the team clears its list
        a.findViewById(R.id.jogo_estatistica_atleta_uni_2).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void commentsAfterSignIn() throws Exception
    {
        final JSONObject data = sample();
        final JSONArray comentarios = evento(data).getJSONArray("comentarios");
        final JSONArray reversed = new JSONArray();
        // Builds a copy of the comments in reverse order and puts it back under "comentarios", so
        // the screen receives them in the opposite order to the sample.
        for (int i = comentarios.length() - 1; i >= 0; i--)
        {
            reversed.put(comentarios.get(i));
        }
        evento(data).put("comentarios", reversed);
        StandIn.startWith(s -> data.toString());
        final JogoActivity a = open(game(data, "201"));
        page(a, 4);
        // Before sign-in, the comments tab shows its not-logged view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.jogo_comentario_not_logged).getVisibility());

        a.findViewById(R.id.jogo_comentario_not_logged_btn).performClick();
        final RecyclerView list = a.findViewById(R.id.jogo_comentario_list);
        // The sign-in's result is awaited through the list's adapter, which is set only once the
        // comments are loaded.
        StandIn.await(() -> list.getAdapter() != null);
        final List<String> shown = rows(list);
        // The screen must show 3 rows, with "Vai USP!" first and "Força, UFRJ!" third, even though
        // the text now lists the comments reversed.
        assertEquals(3, shown.size());
        assertTrue(shown.toString(), shown.get(0).contains("Vai USP!") && shown.get(2).contains("Força, UFRJ!"));

        final View send = a.findViewById(R.id.jogo_comentario_insert_img);
        send.performClick();
        // Sending an empty field shows the jogo_comentario_vazio toast.
        assertEquals(a.getString(R.string.jogo_comentario_vazio), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.jogo_comentario_insert_edt)).setText("Oi!");
        send.performClick();
        // A send is checked in two steps: first the enviado toast, then the list growing from 3
        // rows to 4.
        StandIn.await(() -> a.getString(R.string.jogo_comentario_enviado).equals(ShadowToast.getTextOfLatestToast()));
        StandIn.await(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(rows(list).toString().contains("Oi!"));
    }

    @Test
    public void refreshShowsAChangedScore() throws Exception
    {
        final JSONObject data = sample();
        // s -> s passes the text through unchanged, so the screen first loads the untouched
        // sample.
        StandIn.startWith(s -> s);
        // The 15-second refresh interval is stored before the screen opens. Each idleFor of 15
        // seconds below moves the main looper forward by one interval.
        AppPreferences.setRefreshTime(ApplicationProvider.getApplicationContext(), 15);
        final JogoActivity a = open(game(data, "201"));
        StandIn.await(() -> header(a).equals("USP 1 x 0 UFRJ"));

        // UFRJ turns the game: the winner's points go to team 2
        game(data, "201").put("resultado", game(data, "201").getJSONObject("resultado").put("placar", "2 x 1")
                .put("vencedorID", "13").put("vencedorPontos", "2").put("perdedorPontos", "1"));
        // The new score can reach the screen only through the next refresh. vencedorPontos 2 shows
        // under team 2 and perdedorPontos 1 under team 1, so the header becomes "USP 1 x 2 UFRJ".
        StandIn.startWith(s -> data.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        StandIn.await(() -> header(a).equals("USP 1 x 2 UFRJ"));

        // a refresh that can't load the game stops the spinner and leaves the pull on
        StandIn.startWith(s -> s.replace("\"ID\":\"201\"", "\"ID\":\"299\""));
        // Renaming every "ID":"201" to 299 leaves no game 201 for the next refresh to load.
        final SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        StandIn.await(() -> !swipe.isRefreshing());
        // Even after the failed load, the spinner is expected to stop and the swipe layout to stay
        // enabled, so the user can pull again.
        assertTrue(swipe.isEnabled());
    }

    /** A game's screen made again after another game's screen opened still shows its own game in each tab. */
    @Test
    public void tabsKeepTheirGameWhenMadeAgain() throws Exception
    {
        final JogoActivity a = open(game(sample(), "201"));
        // open overwrites the static controller, so the first screen's controller is kept here.
        final ActivityController<JogoActivity> first = controller;
        page(a, 4);
        // The first screen is moved to the comments tab and signed in before the screen for game
        // 301 is opened.
        a.findViewById(R.id.jogo_comentario_not_logged_btn).performClick();
        open(game(sample(), "301"));

        // recreate rebuilds the first activity and its fragments after game 301's screen has
        // opened, and every check below is against game 201's data.
        final JogoActivity again = first.recreate().get();
        StandIn.await(() -> pager(again).getAdapter() != null);
        final String info = texts(fragment(again, JogoInfoFragment.class).getView());
        assertTrue(info, info.contains("Futsal") && info.contains("Ginásio Norte"));
        assertTrue(texts(fragment(again, JogoEstatisticasFragment.class).getView()).contains("Gols"));
        // jogo_estatistica_atleta_uni_1 holds the first team's full name in game 201.
        assertEquals("Universidade de São Paulo", text(again.getWindow().getDecorView(), R.id.jogo_estatistica_atleta_uni_1));
        final RecyclerView comments = again.findViewById(R.id.jogo_comentario_list);
        StandIn.await(() -> comments.getAdapter() != null);
        // Three comments are expected, as loaded for game 201 after the sign-in.
        assertEquals(3, comments.getAdapter().getItemCount());
    }
}
