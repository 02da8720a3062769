/*
 * Robolectric tests that run the app's sync tasks and screen-loading tasks against StandIn, which
 * is started once for the class, and check what reaches the helpers, the model tables and the
 * listener callbacks. Each test first waits for the app's own startup sync, and StandIn.restore()
 * runs after it. Tests that need a different answer pass a text transform to StandIn.startWith,
 * mostly own. Asynchronous results land in AtomicReferences and are polled with StandIn.await,
 * while blocking network work runs on a fresh thread through offMain and is awaited the same way.
 */
package com.solvavik.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavik.StandIn;
import com.solvavik.activity.tabela.TabelaActivity.TabelaSetupType;
import com.solvavik.g.UpdateCheckTask;
import com.solvavik.g.UpdateListener;
import com.solvavik.general.KnApplication;
import com.solvavik.helper.CacheCleaner;
import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.GinasioHelper;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.helper.SexoHelper;
import com.solvavik.helper.SyncHelper;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.listeners.CommentsListener;
import com.solvavik.models.Comment;
import com.solvavik.models.Dia;
import com.solvavik.models.DisplayJogo;
import com.solvavik.models.Fase;
import com.solvavik.models.Ginasio;
import com.solvavik.models.Modalidade;
import com.solvavik.models.TipoMarcacao;
import com.solvavik.models.Universidade;
import com.solvavik.models.UpdateResult;
import com.solvavik.network.ApiClient;
import com.solvavik.utils.DateParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/** The data layer: sync into the database and helpers, and the tasks that build what the screens list. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest
{
    /**
     * The site/resultados request with eventoID 7 and json_=true. GamesTask and CalendarioLoadTask
     * are executed with it, and ApiClient fetches it once to record a failure.
     */
    private static final String RESULTADOS = "https://app.example/index.php?r=site/resultados&eventoID=7&json_=true";

    @BeforeClass
    public static void startStandIn()
    {
        // Runs once before all tests, so every test in the class shares it.
        StandIn.start();
    }

    /** The sample with two version entries, its comments newest first and a second row of live game 201. */
    private static String own(final String text)
    {
        final JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        final JsonObject evento = data.getAsJsonObject("eventos").getAsJsonObject("7");
        // Both entries carry versao 1, with CRITICA listed before NORMAL, so the update check has
        // to choose between two entries for the installed version.
        evento.add("versoes", JsonParser.parseString("[{\"versao\":1,\"tipo\":\"CRITICA\"},{\"versao\":1,\"tipo\":\"NORMAL\"}]"));
        final JsonArray sample = evento.getAsJsonArray("comentarios"), comentarios = new JsonArray();
        // Copies the sample from last to first, so a sample of [A, B, C] is answered as [C, B, A].
        for (int i = sample.size() - 1; i >= 0; i--)
        {
            comentarios.add(sample.get(i));
        }
        evento.add("comentarios", comentarios);
        // Iterates a deep copy because rows are appended to the live jogos array inside the loop.
        // Each appended row is a copy, so the original row of game 201 keeps its own statusTexto.
        for (final JsonElement g : evento.getAsJsonArray("jogos").deepCopy())
        {
            if (g.getAsJsonObject().get("ID").getAsString().equals("201"))
            {
                // The marker lets the games test tell the second row from the first.
                g.getAsJsonObject().addProperty("statusTexto", "again");
                evento.getAsJsonArray("jogos").add(g);
            }
        }
        return data.toString();
    }

    /** The app's own sync, started as it is created, ends first. */
    @Before
    public void awaitStartSync()
    {
        // Without this wait the app's sync could still be writing the tables and helpers while a
        // test syncs or reads them.
        StandIn.await(() -> SyncHelper.getInstance().isDone());
    }

    @After
    public void restore()
    {
        // JUnit runs this after every test, including failed ones, so a startWith transform is not
        // left in place for the next test.
        StandIn.restore();
    }

    @Test
    public void syncStoresTheEventAndKeepsItWhenTheServerIsDown() throws Exception
    {
        // First sync while StandIn answers normally. The helpers are then read back directly.
        sync();
        assertFalse(KnApplication.isSyncFailed());
        assertEquals("#0033cc", UniversidadeHelper.getInstance().getUniversidade("13").mCor);
        assertEquals(4, UniversidadeHelper.getInstance().getNames().size());
        final List<String> ids = new ArrayList<>();
        for (final Modalidade m : ModalidadeHelper.getInstance().getModalidades())
        {
            ids.add(m.mId);
        }
        // The expected order is the helper's list order, not numeric: 40 comes after 42.
        assertEquals(Arrays.asList("31", "32", "41", "42", "40"), ids);
        assertEquals(Arrays.asList("Feminino", "Masculino", "Misto"), SexoHelper.getInstance().getNames());
        assertEquals(Arrays.asList("Divisão 1", "Divisão 2"), DivisaoHelper.getInstance().getNames());
        assertEquals(Arrays.asList("Ginásio Central", "Ginásio Norte"), GinasioHelper.getInstance().getNames());
        assertEquals("Pontos", CacheCleaner.getInstance().getTipoMarcacao("3").nome);

        final int port;
        // Binding port 0 and closing the socket yields a port on which nothing listens, so every
        // request to this base URL is refused.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        System.setProperty("solvavik.api.url", "http://127.0.0.1:" + port);
        final ApiClient client = new ApiClient();
        // The fetch runs off the main thread, and the client only records the failure.
        offMain(() -> client.getJsonArray(RESULTADOS));
        assertTrue(client.hasFailed());
        // This sync fails, yet the tables below still hold the rows from the first sync (4, 5, 2
        // and 4), so a failed sync leaves stored rows in place.
        sync();
        assertTrue(KnApplication.isSyncFailed());
        assertEquals(4, Universidade.getAll("7").size());
        assertEquals(5, Modalidade.getAll("7").size());
        assertEquals(2, Ginasio.getAll("7").size());
        assertEquals(4, TipoMarcacao.getAll().size());
        final ModalidadesSyncTask modalidades = new ModalidadesSyncTask();
        final LocaisSyncTask locais = new LocaisSyncTask();
        offMain(() -> {
            modalidades.run();
            locais.run();
        });
        // Tasks run directly, without the refresh flags, report false from get() when their fetch
        // fails.
        assertFalse((Boolean) modalidades.get());
        assertFalse((Boolean) locais.get());

        // an answer that breaks off after the first hall fails and keeps the stored places
        StandIn.startWith(s -> s.replace("{\"ID\":\"6\"", "\"?\",{\"ID\":\"6\""));
        // The replacement puts the bare string "?" into the locais array just before the hall with
        // ID 6, where an object is expected.
        final LocaisSyncTask broken = new LocaisSyncTask();
        offMain(broken);
        assertFalse((Boolean) broken.get());
        assertEquals(2, Ginasio.getAll("7").size());
    }

    @Test
    public void fasesComeInTypeOrderWithGroupsAndTheThirdPlaceGame()
    {
        final AtomicReference<List<Fase>> fases = new AtomicReference<>();
        // "31" is one of the modalidade ids the sync stored. The result arrives only through the
        // callback, hence the await.
        new FasesTask(fases::set, "31").execute();
        StandIn.await(() -> fases.get() != null);

        final List<String> order = new ArrayList<>();
        for (final Fase fase : fases.get())
        {
            // Each phase becomes "TYPE:[ids]", so the whole order and grouping is checked in one
            // comparison.
            order.add(fase.mType + ":" + ids(fase.mJogos));
        }
        // a group's standings rows (no game id) come before its games
        assertEquals(Arrays.asList("GRUPO:[null, null, 101, 102, null, null, 103, 104]", "SEMIFINAL:[105, 106]",
                "TERCEIROEQUARTO:[107]", "FINAL:[108]"), order);
        // Index 2 is the TERCEIROEQUARTO phase. Its single game names the two semifinals as its
        // children.
        final DisplayJogo terceiro = fases.get().get(2).mJogos.get(0);
        assertEquals("Semifinal 1", terceiro.mJogoChildNome1);
        assertEquals("Semifinal 2", terceiro.mJogoChildNome2);
    }

    @Test
    public void gamesKeepTheFirstLiveRowOfEachGameThenTheLiveSpecialGames()
    {
        final AtomicReference<List<DisplayJogo>> games = new AtomicReference<>();
        StandIn.startWith(DataLayerTest::own);
        // SpecialGamesTask is started before GamesTask. The expected list ends with the special
        // game 801.
        new SpecialGamesTask().execute();
        new GamesTask(null, games::set, true).execute(RESULTADOS);
        StandIn.await(() -> games.get() != null);
        // Although own added a second row for 201, the list holds 201 once, and its status below
        // is the first row's, not "again".
        assertEquals("[201, 301, 801]", ids(games.get()));
        assertEquals("2º tempo", games.get().get(0).mStatusText);
        assertTrue(games.get().get(2).hasSpecialUI());
    }

    @Test
    public void calendarGroupsTheEventsGamesIntoDays()
    {
        final AtomicReference<List<Dia>> dias = new AtomicReference<>();
        // SEM_FILTRO applies no filter, so every game of the event is grouped.
        new CalendarioLoadTask(null, dias::set, true, TabelaSetupType.SEM_FILTRO).execute(RESULTADOS);
        StandIn.await(() -> dias.get() != null);

        final List<String> days = new ArrayList<>();
        for (final Dia dia : dias.get())
        {
            days.add(DateParser.format(dia.mDateLong, DateParser.TAB_DATE_FORMAT) + "=" + dia.mJogos.size());
        }
        // Seven days holding 2+2+2+4+3+1+1 = 15 games.
        assertEquals(Arrays.asList("12/12=2", "13/12=2", "14/12=2", "15/12=4", "16/12=3", "17/12=1", "18/12=1"), days);
    }

    @Test
    public void commentsComeOldestFirst()
    {
        final AtomicReference<List<Comment>> comments = new AtomicReference<>();
        // own hands the comments out newest first, so the expected oldest-first order shows the
        // task reorders them.
        StandIn.startWith(DataLayerTest::own);
        new CommentsTask(new CommentsListener()
        {
            @Override
            public void onCommentsLoaded(final List<Comment> list)
            {
                comments.set(list);
            }

            // Left empty because this test posts nothing.
            @Override
            public void onCommentPosted(final boolean success)
            {
            }
        }, "201", false).execute();
        StandIn.await(() -> comments.get() != null);
        final List<String> users = new ArrayList<>();
        for (final Comment c : comments.get())
        {
            users.add(c.getUsuario());
        }
        assertEquals(Arrays.asList("Ana", "Pedro", "Lia"), users);
    }

    @Test
    public void updateCheckPrefersTheCriticalEntryOfTheInstalledVersion()
    {
        final AtomicReference<UpdateResult> update = new AtomicReference<>();
        StandIn.startWith(DataLayerTest::own);
        new UpdateCheckTask(new UpdateListener()
        {
            @Override
            public void onUpdateResult(final UpdateResult result)
            {
                update.set(result);
            }

            @Override
            public void onUpdateError()
            {
            }
        }).execute();
        StandIn.await(() -> update.get() != null);
        // The installed version code matches the versao of both entries, so the type decides
        // between them.
        assertEquals(1, KnApplication.getVersionCode(KnApplication.getInstance()));
        assertEquals(UpdateResult.UpdateTypes.CRITICA, update.get().getTipo());
    }

    /** Runs the four sync tasks as SyncHelper does, off the main thread. */
    private static void sync() throws Exception
    {
        final UniversidadeLoader universidades = new UniversidadeLoader();
        // Every task here gets its refresh flag set, unlike the tasks the failure check creates on
        // its own.
        universidades.setRefreshHelper(true);
        final ModalidadesSyncTask modalidades = new ModalidadesSyncTask();
        modalidades.setRefreshCaches(true);
        final LocaisSyncTask locais = new LocaisSyncTask();
        locais.setRefreshCaches(true);
        final TipoMarcacaoSyncTask tipos = new TipoMarcacaoSyncTask();
        tipos.setRefreshCaches(true);
        // The four tasks run one after another on a single worker thread in this order. A failure
        // in one still lets the later ones run only if that task catches it itself.
        offMain(() -> {
            universidades.run();
            modalidades.run();
            locais.run();
            tipos.run();
        });
    }

    private static void offMain(final Runnable work) throws Exception
    {
        // Wraps the runnable with a null result so it can be polled and its exception rethrown.
        final FutureTask<Void> task = new FutureTask<>(work, null);
        new Thread(task).start();
        StandIn.await(task::isDone);
        // get() rethrows any exception from the worker wrapped in ExecutionException, so a failure
        // in the work fails the test.
        task.get();
    }

    private static String ids(final List<DisplayJogo> jogos)
    {
        final List<String> ids = new ArrayList<>();
        for (final DisplayJogo jogo : jogos)
        {
            ids.add(jogo.mJogoId);
        }
        // For example "[201, 301, 801]". Standings rows without a game id print as null.
        return ids.toString();
    }
}
