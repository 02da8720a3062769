/*
 * Fetches the list of TipoMarcacao types, which is not tied to any event, parses it with Gson, and
 * stores it through insertAll. When refreshCaches is set, it then clears caches through
 * CacheCleaner. success reflects only whether a non-empty array arrived, and a false result sets
 * KnApplication's sync-failed flag. The Future methods return state at once without waiting.
 */
package com.solvavik.tasks;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.solvavik.general.KnApplication;
import com.solvavik.helper.CacheCleaner;
import com.solvavik.network.ApiClient;
import com.solvavik.models.TipoMarcacao;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class TipoMarcacaoSyncTask implements RunnableFuture {

    private static final String TAG = TipoMarcacaoSyncTask.class.getSimpleName();

    boolean finished = false;
    boolean success = false;
    boolean refreshCaches = false;

    public void setRefreshCaches(boolean refreshCaches) {
        this.refreshCaches = refreshCaches;
    }

    /**
     * Starts empty and is replaced only when a non-empty array is parsed.
     */
    private List<TipoMarcacao> tipos = new ArrayList<>();

    @Override
    public boolean isDone() {
        return finished;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void run() {
        Log.d(TAG, "Started run..");

        // Getting response
        ApiClient apiClient = new ApiClient();
        final JSONArray response = apiClient.loadJsonArray("https://app.example/index.php?r=tipomarcacao/getTipos", true);
        if(response!=null && response.length()>0) {
            // Skip final, transient and static fields
            final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();
            Type listType = new TypeToken<List<TipoMarcacao>>(){}.getType();
            tipos = gson.fromJson(response.toString(), listType);
            success = true;
        } else {
            // A null or empty response leaves tipos as the empty list.
            success = false;
        }

        // Storing depends only on the request not failing, so an empty response still calls
        // insertAll with the empty list while success stays false.
        if(!apiClient.hasFailed()) {
            TipoMarcacao.insertAll(tipos);
            if(refreshCaches) {
                CacheCleaner.getInstance().clear();
            }
        }
        finished = true;

        if(!success)
            KnApplication.setSyncFailed(true);
    }

    @Override
    public Object get() {
        return success;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return success;
    }
}
