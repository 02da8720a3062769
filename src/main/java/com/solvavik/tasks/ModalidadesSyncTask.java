/*
 * Fetches the modalidades of the selected event as one JSON object, parses them with
 * Modalidade.fromJson, and sorts them by name ignoring case. It stores them against the event id
 * and, when refreshCaches is set, reloads the modalidade, sexo and divisao helpers. As a Future it
 * blocks nothing: get returns success at once, isDone reflects the end of run, and cancel always
 * returns false.
 */
package com.solvavik.tasks;

import android.util.Log;

import com.solvavik.general.KnApplication;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.helper.SexoHelper;
import com.solvavik.network.ApiClient;
import com.solvavik.models.Modalidade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ModalidadesSyncTask implements RunnableFuture {

    private static final String TAG = ModalidadesSyncTask.class.getSimpleName();

    boolean finished = false;
    boolean success = false;
    boolean refreshCaches = false;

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

        // Getting response
        ApiClient apiClient = new ApiClient();
        final JSONObject response = apiClient.loadJsonObject("https://app.example/index.php?r=evento%2FgetModalidades&id=selected_evento_id".replace("selected_evento_id", AppPreferences.getSelectedEventoId()),false);

        // A failed request counts as failure. An empty response counts as success and leaves result
        // as an empty list.
        success = !apiClient.hasFailed();
        List<Modalidade> result = new ArrayList<>();
        if (response != null && response.length() > 0) {
            Log.d(TAG, "Response : " + response.toString());
            try {
                result = Modalidade.fromJson(response);
                if(result!=null) {
                    // Case-insensitive, so "basquete" sorts before "Futsal".
                    Collections.sort(result, new Comparator<Modalidade>() {
                        public int compare(Modalidade left, Modalidade right) {
                            return left.mNome.compareToIgnoreCase(right.mNome);
                        }
                    });
                }
                success = true;
            } catch (JSONException e) {
                success = false;
            }
        }

        Log.d(TAG, "After parse");
        // Insertion needs the request and the parse to have succeeded, so a parse error does not
        // replace the stored modalidades.
        if (!apiClient.hasFailed() && success) {
            String eventoId = AppPreferences.getSelectedEventoId();
            // An empty response also reaches here, storing an empty list for the event.
            Modalidade.insertAll(result,eventoId);
            if(refreshCaches) {
                ModalidadeHelper.getInstance().reload(eventoId);
                SexoHelper.getInstance().reload(eventoId);
                DivisaoHelper.getInstance().reload(eventoId);
            }
        }
        finished = true;

        // Marks the application's sync as failed; success never clears the flag here.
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
