/*
 * Checks the table screen under Robolectric: a sport's phases shown as tabs, a filter panel of
 * sex, division and sport, and a sport without phases. Before each test the sync is awaited and
 * the first sex and division are selected again, because those helpers keep their choice from one
 * test to the next. Tests build TabelaActivity, wait in awaitPhases for the loading view to hide,
 * and read tab titles and page rows through the TabScreens helpers. seenActivity sets
 * settings_tabela_learned so the screen opens without the showcase that the first test taps away.
 */
package com.solvavik.tabela;

import static com.solvavik.TabScreens.texts;
import static com.solvavik.TabScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvavik.StandIn;
import com.solvavik.TabScreens;
import com.solvavik.activity.jogo.JogoActivity;
import com.solvavik.activity.tabela.TabelaActivity;
import com.solvavik.cav2020.R;
import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.SexoHelper;
import com.solvavik.helper.SyncHelper;
import com.solvavik.preferences.AppPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The table of the sample's sports: phases and champion, the filter panel, a sport without phases. */
@RunWith(RobolectricTestRunner.class)
public class TabelaTest
{
    /**
     * Each test builds its own activity, either directly or through seenActivity.
     */
    private TabelaActivity activity;

    @BeforeClass
    public static void startStandIn()
    {
        StandIn.start();
    }

    @Before
    public void awaitSync()
    {
        StandIn.await(() -> SyncHelper.getInstance().isDone());
        // as in a new process: the first sex and division
        SexoHelper.getInstance().setSelected(0, true);
        DivisaoHelper.getInstance().setSelected(0, true);
    }

    /** The showcase, then men's futsal: phases in order, the last finished selected, the groups, the champion. */
    @Test
    public void showsThePhasesAndTheChampion()
    {
        // The sport is stored before the build, so the screen opens on it.
        AppPreferences.putString("settings_mod_tabela_selected", "31");
        activity = Robolectric.buildActivity(TabelaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds no setup fragment is shown. Because settings_tabela_learned is not set
        // in this test, the showcase is tapped away instead.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tabela_setup_tag"));
        TabScreens.tapShowcase(activity);
        awaitPhases();

        assertEquals(Arrays.asList(string(R.string.fase_grupo), string(R.string.fase_semifinal), string(R.string.fase_terceiro),
                string(R.string.fase_final)), titles(activity.findViewById(R.id.sliding_tabs)));
        // Tab index 3, the last of the four phases, is the one selected.
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getSelectedTabPosition());
        assertEquals(string(R.string.drawer_tabela) + ": Futsal Masc.", text(R.id.toolbar_title));
        // each group: its standings (points worked out from its games), then its games
        assertEquals(Arrays.asList("USP | 4 | Grupo A", "UFRJ | 1 | Grupo A", "USP | 3 x 1 | UFRJ | Encerrado",
                "UFRJ | 2 x 2 | USP | Encerrado", "UFMG | 4 | Grupo B", "UnB | 1 | Grupo B", "UFMG | 2 x 0 | UnB | Encerrado",
                "UnB | 1 x 1 | UFMG | Encerrado"), rows(0));
        // Points count 3 for a win and 1 for a draw: USP beat UFRJ 3 x 1 and drew 2 x 2 for 4
        // points, and UFRJ has 1. Row 0 is a standings row and is not enabled, so only game rows
        // open a game.
        assertFalse(((ListView) page(0).findViewById(R.id.tabela_item_jogo_list)).getAdapter().isEnabled(0));
        assertEquals(Arrays.asList("USP | 3 x 2 | UFMG | Encerrado"), rows(3));
        // The champion block reads its label, then the full name of the final's winner.
        assertEquals(string(R.string.tabela_campeao) + " | Universidade de São Paulo", texts(page(3).findViewById(R.id.campeao_layout)));

        final ListView games = page(3).findViewById(R.id.tabela_item_jogo_list);
        // Tapping the final's only game starts JogoActivity with "108" as jogo_id.
        games.performItemClick(games.getChildAt(0), 0, 0);
        final Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(JogoActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("108", game.getStringExtra("jogo_id"));
    }

    /** Accept loads the panel's choice and retitles; with no sport it is disabled; cancel restores; back closes the panel. */
    @Test
    public void acceptsAndCancelsTheFilter()
    {
        // The screen opens on the first sex and division, as reset in awaitSync.
        seenActivity();
        // women's futsal: its final waits for the semifinals' winners
        assertEquals(Arrays.asList(string(R.string.fase_semifinal), string(R.string.fase_final)), titles(activity.findViewById(R.id.sliding_tabs)));
        // With no winners known yet, the final's only row names each side with tabela_vencedor and
        // its semifinal.
        assertEquals(Arrays.asList(activity.getString(R.string.tabela_vencedor, "Semifinal 1") + " | "
                + activity.getString(R.string.tabela_vencedor, "Semifinal 2")), rows(1));

        toggleFilter();
        option(R.id.tabela_filter_sexo_options, "Masculino").performClick();
        // Accepting loads men's futsal, retitles the toolbar and stores settings_filters_applied.
        activity.findViewById(R.id.tabela_filter_accept).performClick();
        awaitPhases();
        assertEquals(4, titles(activity.findViewById(R.id.sliding_tabs)).size());
        assertEquals(string(R.string.drawer_tabela) + ": Futsal Masc.", text(R.id.toolbar_title));
        assertTrue(AppPreferences.getBoolean("settings_filters_applied", false));
        // the page of the women's final now holds the semifinals, without a champion block
        assertEquals(2, rows(1).size());
        assertEquals(View.GONE, page(1).findViewById(R.id.campeao_layout).getVisibility());

        toggleFilter();
        option(R.id.tabela_filter_sexo_options, "Feminino").performClick();
        option(R.id.tabela_filter_divisao_options, "Divisão 2").performClick();
        final View accept = activity.findViewById(R.id.tabela_filter_accept);
        // Feminino with Divisão 2 has no sport, so the panel shows sem_modalidade and accept is
        // disabled and drawn at half alpha.
        assertEquals(string(R.string.sem_modalidade), text(R.id.tabela_filter_mod_selected));
        assertFalse(accept.isEnabled());
        assertEquals(0.5f, accept.getAlpha(), 0);
        // Cancel puts back the last accepted choice, Masculino, Divisão 1 and Futsal, and the
        // panel is GONE after two seconds of looper time.
        activity.findViewById(R.id.tabela_filter_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.tabela_filter_root).getVisibility());
        assertTrue(option(R.id.tabela_filter_sexo_options, "Masculino").isChecked());
        assertTrue(option(R.id.tabela_filter_divisao_options, "Divisão 1").isChecked());
        assertEquals("Futsal", text(R.id.tabela_filter_mod_selected));
        assertTrue(accept.isEnabled());

        toggleFilter();
        // Back with the panel open closes the panel and keeps the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.tabela_filter_root).getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** Chess has no phases: the empty text instead of tabs. */
    @Test
    public void showsEmptyForASportWithoutPhases()
    {
        seenActivity();
        toggleFilter();
        option(R.id.tabela_filter_sexo_options, "Misto").performClick();
        // Choosing Misto selects Xadrez without any tap on a sport.
        assertEquals("Xadrez", text(R.id.tabela_filter_mod_selected));
        activity.findViewById(R.id.tabela_filter_accept).performClick();
        awaitPhases();

        // A sport without phases shows tabela_empty and hides the tabs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabela_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sliding_tabs).getVisibility());
        assertEquals(string(R.string.drawer_tabela) + ": Xadrez Misto", text(R.id.toolbar_title));
    }

    private void seenActivity()
    {
        AppPreferences.putBoolean("settings_tabela_learned", true);
        activity = Robolectric.buildActivity(TabelaActivity.class).setup().get();
        awaitPhases();
    }

    private void awaitPhases()
    {
        // Right after the build the loading view may not exist yet, so it is checked for null
        // before its visibility is read.
        StandIn.await(() -> activity.findViewById(R.id.tabela_loading) != null
                && activity.findViewById(R.id.tabela_loading).getVisibility() == View.GONE);
    }

    private void toggleFilter()
    {
        // The filter action toggles the panel. Two seconds of looper time let it appear, and the
        // assert checks that it ended up open.
        activity.findViewById(R.id.action_filtrar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabela_filter_root).getVisibility());
    }

    /** The option of that name in a row of options. */
    private CompoundButton option(final int options, final String name)
    {
        // Idling first lets the options settle after the previous tap. The search has no bound, so
        // a name that is absent fails once getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idle();
        final ViewGroup group = activity.findViewById(options);
        int i = 0;
        while (!((TextView) group.getChildAt(i)).getText().toString().equals(name))
        {
            i++;
        }
        return (CompoundButton) group.getChildAt(i);
    }

    private String string(final int id)
    {
        return activity.getString(id);
    }

    private String text(final int id)
    {
        // Idling first lets a pending text update land before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View page(final int position)
    {
        return TabScreens.page(activity, R.id.tabela_view_pager, position);
    }

    private List<String> rows(final int position)
    {
        return TabScreens.rows((ListView) page(position).findViewById(R.id.tabela_item_jogo_list));
    }
}
