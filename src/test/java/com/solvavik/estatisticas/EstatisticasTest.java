/*
 * Robolectric tests of the statistics screen. One reaches the screen from the settings drawer,
 * then walks the sports pager, each sport's entry pager, one entry's figures and a marking's
 * dialog. Another serves event 7 without statistics and with a single sport. The third opens the
 * screen with an athlete in its intent. headers reads the text colours of the three tab headers,
 * of which one is expected in HEADER and the rest in white. After each test the sample is restored
 * and the sync awaited, so that a running sync finishes before the next test starts.
 */
package com.solvavik.estatisticas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavik.StandIn;
import com.solvavik.activity.estatisticas.EstatisticaModFragment;
import com.solvavik.activity.estatisticas.EstatisticasActivity;
import com.solvavik.activity.settings.SettingsActivity;
import com.solvavik.cav2020.R;
import com.solvavik.helper.SyncHelper;
import com.solvavik.models.JogadorBusca;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Statistics: a page per sport with its entries and markings, no statistics at all, and the athlete tab. */
@RunWith(RobolectricTestRunner.class)
public class EstatisticasTest
{
    /** The header colour without a chosen university. */
    private static final int HEADER = Color.parseColor("#2F3D4D");

    @BeforeClass
    public static void startStandIn()
    {
        // Starts the server only once and sets the app's URL property to it before any screen
        // sends a request.
        StandIn.start();
    }

    /** Back to the sample's stand-in; the start's sync must not write into the next test's database. */
    @After
    public void awaitSync()
    {
        StandIn.restore();
        StandIn.await(() -> SyncHelper.getInstance().isDone());
    }

    @Test
    public void sportsEntriesAndMarkingDialog()
    {
        // Waiting for the sync first ensures the database holds the sample's statistics before the
        // screen reads it.
        StandIn.await(() -> SyncHelper.getInstance().isDone());
        final SettingsActivity from = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The click only records the intent; the statistics screen is then built from it, as the
        // app would start it.
        from.findViewById(R.id.drawer_estatistica).performClick();
        final EstatisticasActivity activity = Robolectric.buildActivity(EstatisticasActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final View screen = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.estatistica_activity_title), text(screen, R.id.toolbar_title));
        assertEquals(Arrays.asList(HEADER, Color.WHITE, Color.WHITE), headers(activity));

        final ViewPager entries = activity.findViewById(R.id.estatisticas_view_pager);
        // The entry pager gets its adapter once the data has loaded in the background, so the test
        // waits for it before reading titles.
        StandIn.await(() -> entries.getAdapter() != null);
        final ViewPager sports = activity.findViewById(R.id.estatisticas_mod_pager);
        // The sample has two sports; the first one shown is FUTSAL, with two entries.
        assertEquals(2, sports.getAdapter().getCount());
        assertEquals("FUTSAL", text(screen, R.id.estatisticas_mod_title));
        assertEquals("Feminino - Divisão 1 | Masculino - Divisão 1", titles(entries.getAdapter()));

        sports.setCurrentItem(1);
        // Waiting for a "2" in the titles detects that the entry adapter now shows volleyball,
        // whose first entry is "Masculino - Divisão 2".
        StandIn.await(() -> titles(entries.getAdapter()).contains("2"));
        assertEquals("VÔLEI", text(screen, R.id.estatisticas_mod_title));
        assertEquals("Masculino - Divisão 2 | Masculino - Divisão 1", titles(entries.getAdapter()));
        assertEquals(2, sports.getChildCount());
        for (int i = 0; i < sports.getChildCount(); i++)
        {
            final TextView name = sports.getChildAt(i).findViewById(R.id.scaling_page_nome);
            // With volleyball current, its page's name is scaled to 1.2 and the other page's name
            // stays at 1; the delta of 0 requires exact values.
            assertEquals(name.getText().toString(), "Vôlei".equals(name.getText().toString()) ? 1.2f : 1f, name.getScaleX(), 0);
        }

        // Entry 1 is volleyball's "Masculino - Divisão 1"; idling lets the pager show it before
        // shownEntry looks for the visible fragment.
        entries.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        final View entry = shownEntry(activity).getView();
        // The figures are shown with two decimals, so 98 reads "98.00".
        assertEquals("98.00", text(entry, R.id.estatistica_mod_ataque_marcados));
        assertEquals("83.00", text(entry, R.id.estatistica_mod_defesa_sofridos_partida));
        final View first = ((ViewGroup) entry.findViewById(R.id.estatistica_mod_destaques_layout)).getChildAt(0);
        assertEquals("1 Felipe Nunes 12.5", text(first, R.id.destaque_row_rank) + " " + text(first, R.id.destaque_row_name)
                + " " + text(first, R.id.destaque_row_points));
        assertEquals(View.GONE, entry.findViewById(R.id.estatistica_item_empty).getVisibility());

        final RecyclerView grid = entry.findViewById(R.id.estatistica_mod_estatisticas_grid);
        // The view holder exists only because the grid has been laid out in the shown entry; its
        // first marking is points with a total of 181.
        final View marking = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pontos 181", text(marking, R.id.marcacao_item_nome) + " " + text(marking, R.id.marcacao_item_valor));
        marking.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pontos", shadowOf(dialog).getTitle());
        // The dialog's message is the app's total string filled with the value as text, "181".
        assertEquals(activity.getString(R.string.estatistica_mod_marcacao_total, "181"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** An event without statistics shows the empty text; with one sport the first header reads "competition". */
    @Test
    public void noStatistics()
    {
        StandIn.await(() -> SyncHelper.getInstance().isDone());
        // The change removes event 7's statistics and keeps only its first sport, rewriting the
        // whole JSON with Gson.
        StandIn.startWith(s -> {
            final JsonObject data = JsonParser.parseString(s).getAsJsonObject();
            final JsonObject evento = data.getAsJsonObject("eventos").getAsJsonObject("7");
            evento.remove("estatisticas");
            final JsonArray one = new JsonArray();
            one.add(evento.getAsJsonArray("modalidades").get(0));
            evento.add("modalidades", one);
            return data.toString();
        });
        // A new sync is started so the app loads the changed data; the test waits for it to finish
        // before the screen is built.
        SyncHelper.getInstance().startSync();
        StandIn.await(() -> SyncHelper.getInstance().isDone());
        final EstatisticasActivity activity = Robolectric.buildActivity(EstatisticasActivity.class).setup().get();
        final View empty = activity.findViewById(R.id.estatistica_empty);
        StandIn.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.estatisticas_mod_first_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.estatisticas_view_pager).getVisibility());
        // With a single sport, the first header shows the competition label instead of the sport
        // label.
        assertEquals(activity.getString(R.string.estatistica_header_competicao), text(activity.getWindow().getDecorView(), R.id.header_txt_modalidade));
    }

    /** A player's "all stats" opens the athlete tab with the player, and no sport statistics are loaded. */
    @Test
    public void athleteTabWithPlayer()
    {
        // Only the name is set on the player, and no sync is awaited; the athlete tab needs
        // nothing from the database.
        final JogadorBusca jogador = new JogadorBusca();
        jogador.setNome("Ana Silva");
        final EstatisticasActivity activity = Robolectric.buildActivity(EstatisticasActivity.class,
                new Intent().putExtra("jogador", jogador)).setup().get();
        assertEquals(Arrays.asList(Color.WHITE, Color.WHITE, HEADER), headers(activity));
        assertEquals("Ana Silva", text(activity.getWindow().getDecorView(), R.id.estatistica_tab_text));
        // No sport pager exists, which shows that the sport tab's views were never inflated.
        assertNull(activity.findViewById(R.id.estatisticas_mod_pager));
    }

    /** The text colours of the sport, university and athlete headers. */
    private static List<Integer> headers(final EstatisticasActivity activity)
    {
        final List<Integer> colours = new ArrayList<>();
        for (final int id : new int[] {R.id.header_txt_modalidade, R.id.header_txt_universidade, R.id.header_txt_atleta})
        {
            colours.add(((TextView) activity.findViewById(id)).getCurrentTextColor());
        }
        return colours;
    }

    /** The entry page the user sees. */
    private static Fragment shownEntry(final EstatisticasActivity activity)
    {
        // The entry pages live two levels down: the fragment tagged "estatisticas_tag", its first
        // child fragment, and that fragment's children. The page shown to the user is the one
        // whose user-visible hint is true.
        final Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag("estatisticas_tag");
        for (final Fragment fragment : tabs.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments())
        {
            if (fragment instanceof EstatisticaModFragment && fragment.getUserVisibleHint())
            {
                return fragment;
            }
        }
        throw new AssertionError("no entry shown");
    }

    /**
     * Joins the page titles with " | ", e.g. "Feminino - Divisão 1 | Masculino - Divisão 1"; an
     * adapter with no pages gives "".
     */
    private static String titles(final PagerAdapter adapter)
    {
        final StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            titles.append(i > 0 ? " | " : "").append(adapter.getPageTitle(i));
        }
        return titles.toString();
    }

    private static String text(final View root, final int id)
    {
        // Casts to TextView, so the id must belong to a TextView under the given root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
