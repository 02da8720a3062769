/*
 * Fetches the places of the selected event, splits them through Locais into ginasios, alojamentos,
 * festas and parceiros, and stores each kind against the event id. When setRefreshCaches(true) was
 * called beforehand, it also reloads the matching helper caches. The Future side only reports
 * state: cancel and isCancelled return false, isDone turns true at the end of run, and get returns
 * success at once without waiting. Any failed run sets KnApplication's sync-failed flag.
 */
package com.solvavik.tasks;

import android.util.Log;

import com.solvavik.general.KnApplication;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.helper.AlojamentoHelper;
import com.solvavik.helper.FestaHelper;
import com.solvavik.helper.GinasioHelper;
import com.solvavik.helper.NoticiasHelper;
import com.solvavik.network.ApiClient;
import com.solvavik.models.Alojamento;
import com.solvavik.models.Festa;
import com.solvavik.models.Ginasio;
import com.solvavik.models.Locais;
import com.solvavik.models.Parceiro;

import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class LocaisSyncTask implements RunnableFuture {

    private static final String TAG = LocaisSyncTask.class.getSimpleName();

    boolean finished = false;
    boolean success = false;
    boolean refreshCaches = false;

    /**
     * Must be called before run, which reads the flag only after storing.
     */
    public void setRefreshCaches(boolean refreshCaches) {
        this.refreshCaches = refreshCaches;
    }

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

        Locais result = new Locais();

        // Getting response
        ApiClient apiClient = new ApiClient();
        // The event placeholder in the query is replaced with the selected event id before the
        // request.
        final JSONArray response = apiClient.loadJsonArray("https://app.example/index.php?r=local/getLocais&eventoID=selected_evento_id".replace("selected_evento_id", AppPreferences.getSelectedEventoId()), true);

        // A failed request or a JSONException counts as failure; an empty response still counts as
        // success.
        success = !apiClient.hasFailed();
        if (response != null && response.length() > 0) {
            Log.d(TAG, "Response : " + response.toString());
            try {
                result.createLocais(response);
                success=true;
            } catch (JSONException e) {
                success=false;
                Log.e(TAG, "Error : " + e.toString());
            }
        }

        Log.d(TAG, "After parse");
        // Storing needs the request and the parse to have succeeded, so a partly parsed answer
        // does not replace the stored rows.
        if (!apiClient.hasFailed() && success) {
            String eventoId = AppPreferences.getSelectedEventoId();
            // The event id is read again here rather than reused from the request.
            Ginasio.insertAll(result.getGinasios(),eventoId);
            Alojamento.insertAll(result.getAlojamentos(),eventoId);
            Festa.insertAll(result.getFestas(),eventoId);
            Parceiro.insertAll(result.getParceiros(),eventoId);
            // Reloads four helpers from the rows just stored for eventoId, NoticiasHelper among
            // them.
            if(refreshCaches) {
                GinasioHelper.getInstance().reload(eventoId);
                AlojamentoHelper.getInstance().reload(eventoId);
                FestaHelper.getInstance().reload(eventoId);
                NoticiasHelper.getInstance().reload(eventoId);
            }

        }
        finished = true;

        // Only ever sets the flag to true; this class never clears it.
        if(!success)
            KnApplication.setSyncFailed(true);
    }

    @Override
    public Object get() {
        // Returns the Boolean success immediately; before run it is false.
        return success;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return success;
    }
}
