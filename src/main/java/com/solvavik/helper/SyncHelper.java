package com.solvavik.helper;

import com.solvavik.tasks.LocaisSyncTask;
import com.solvavik.tasks.ModalidadesSyncTask;
import com.solvavik.tasks.TipoMarcacaoSyncTask;
import com.solvavik.tasks.UniversidadeLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RunnableFuture;

/**
 * Syncs the event's data (universidades, modalidades, locais, marking types) with the server on a
 * background thread; each task stores its rows and refreshes its helpers.
 */
public class SyncHelper {

    private static final SyncHelper instance = new SyncHelper();

    private List<RunnableFuture<?>> tasks = new ArrayList<>();

    public static SyncHelper getInstance() {
        return instance;
    }

    public void startSync() {
        UniversidadeLoader universidades = new UniversidadeLoader();
        universidades.setRefreshHelper(true);
        ModalidadesSyncTask modalidades = new ModalidadesSyncTask();
        modalidades.setRefreshCaches(true);
        LocaisSyncTask locais = new LocaisSyncTask();
        locais.setRefreshCaches(true);
        TipoMarcacaoSyncTask tipos = new TipoMarcacaoSyncTask();
        tipos.setRefreshCaches(true);
        tasks = Arrays.<RunnableFuture<?>>asList(universidades, modalidades, locais, tipos);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        for (RunnableFuture<?> task : tasks) {
            executor.execute(task);
        }
        executor.shutdown();
    }

    /**
     * True when every task of the last startSync has finished.
     */
    public boolean isDone() {
        for (RunnableFuture<?> task : tasks) {
            if (!task.isDone()) {
                return false;
            }
        }
        return true;
    }
}
