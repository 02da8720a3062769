/*
 * Loads the comments of an event, or of one game or modalidade within it, off the UI thread and
 * hands them, sorted oldest first, to a CommentsListener. The constructor that takes a target id
 * makes doInBackground build a request from the selected event id and that id. The constructor
 * that takes a JSONArray only parses the array it was given. Parsing turns the array into Comment
 * objects with Gson and sorts them by raw date, and onPostExecute delivers the list on the UI
 * thread.
 */
package com.solvavik.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvavik.activity.jogo.JogoComentariosFragment;
import com.solvavik.listeners.CommentsListener;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.utils.DateParser;
import com.solvavik.network.ApiClient;
import com.solvavik.models.Comment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class CommentsTask extends AsyncTask<String, Void, Void> {

    private final static String TAG = CommentsTask.class.getSimpleName();

    /**
     * Starts empty, so the listener gets an empty list rather than null when nothing is fetched or
     * parsed.
     */
    private List<Comment> comments = new ArrayList<>();
    private JSONArray response;
    private CommentsListener listener;
    private String targetId;
    private boolean byEvento;
    private boolean byModalidade;

    public CommentsTask(CommentsListener listener, String targetId, boolean byModalidade) {
        Log.d(TAG, "Creating task..");
        this.listener = listener;
        this.targetId = targetId;
        this.response = null;
        // Setting byEvento to true lets doInBackground fall back to fetching every comment of the
        // event when targetId is empty.
        this.byEvento = true;
        this.byModalidade = byModalidade;
    }

    public CommentsTask(CommentsListener listener, JSONArray response, boolean byModalidade) {
        Log.d(TAG, "Creating task..");
        this.listener = listener;
        this.response = response;
        this.targetId = null;
        // With byEvento false and targetId null, doInBackground makes no request and only parses
        // this array.
        this.byEvento = false;
        this.byModalidade = byModalidade;
    }

    protected Void doInBackground(String... urls) {
        Log.d(TAG, "doInBackground..");

        ApiClient apiClient = new ApiClient();

        String endpoint;

        // A non-empty targetId takes priority, and the fetched array replaces whatever response
        // held.
        if(!TextUtils.isEmpty(targetId)) {
            // byModalidade decides which key targetId is sent under next to eventoID: evtModID
            // when true, jogoID when false.
            if (byModalidade) {
                endpoint = "https://app.example/index.php?r=eventoComentario/getComentarios&json={\"eventoID\":{ID},\"evtModID\":{ID2}}";
            } else {
                endpoint = "https://app.example/index.php?r=eventoComentario/getComentarios&json={\"eventoID\":{ID},\"jogoID\":{ID2}}";
            }
            endpoint = endpoint.replace("{ID}", AppPreferences.getSelectedEventoId());
            response = apiClient.getJsonArray(endpoint.replace("{ID2}", targetId));
        }
        else if(byEvento && (!(listener instanceof JogoComentariosFragment))) {
            // Reached only when targetId is empty; a JogoComentariosFragment listener never gets
            // this event-wide fetch, so for it response stays null and the list stays empty.
            endpoint = "https://app.example/index.php?r=eventoComentario/getComentarios&json={\"eventoID\":{ID}}";
            response = apiClient.getJsonArray(endpoint.replace("{ID}", AppPreferences.getSelectedEventoId()));
        }

        if(response!=null && response.length()>0) {
            final Gson gson = new Gson();
            Type listType = new TypeToken<List<Comment>>(){}.getType();
            comments = gson.fromJson(response.toString(), listType);
            // Sorts ascending by DateParser.toMillis of the raw date, so a 09:00 comment comes
            // before a 10:00 one; equal times compare as 0 and keep their order because
            // Collections.sort is stable.
            Collections.sort(comments, new Comparator<Comment>() {
                public int compare(Comment left, Comment right) {
                    long d1 = DateParser.toMillis(left.getDataRaw());
                    long d2 = DateParser.toMillis(right.getDataRaw());
                    if(d1 > d2)
                        return 1;
                    else if(d1 < d2)
                        return -1;
                    else
                        return 0;
                }
            });

        }

        return null;
    }

    protected void onPostExecute(Void feed) {
        Log.d(TAG, "onPostExecute..");

        if(listener !=null)
            listener.onCommentsLoaded(comments);

        super.onPostExecute(feed);
    }

}
