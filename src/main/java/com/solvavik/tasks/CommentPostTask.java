/*
 * Sends a comment as a POST form on a background thread and tells the listener on the main thread
 * whether the server answered success true.
 */
package com.solvavik.tasks;

import android.os.AsyncTask;

import com.solvavik.helper.ActivityResultHandler;
import com.solvavik.listeners.CommentsListener;
import com.solvavik.network.ApiClient;
import com.solvavik.preferences.AppPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the signed-in user's comment on a game (jogoID) or, byModalidade, on a sport (evtModID).
 */
public class CommentPostTask extends AsyncTask<Void, Void, Boolean> {

    private CommentsListener listener;
    private String text;
    private String id;
    private boolean byModalidade;

    public CommentPostTask(CommentsListener listener, String text, String id, boolean byModalidade) {
        this.listener = listener;
        this.text = text;
        this.id = id;
        this.byModalidade = byModalidade;
    }

    protected Boolean doInBackground(Void... voids) {
        Map<String, String> params = new HashMap<>();
        params.put("eventoID", AppPreferences.getSelectedEventoId());
        params.put(byModalidade ? "evtModID" : "jogoID", id);
        // The author's name and photo URL come from ActivityResultHandler's signed-in user.
        params.put("usuario", ActivityResultHandler.getInstance().getUserName());
        params.put("foto", ActivityResultHandler.getInstance().getUserPhotoUrl());
        params.put("comentario", text);
        JSONObject answer = new ApiClient().postForm("https://app.example/index.php?r=eventoComentario/comentar", params);
        // A failed request or an answer that is not JSON gives null, and a missing success key
        // gives false. All of these report failure.
        return answer != null && answer.optBoolean("success");
    }

    protected void onPostExecute(Boolean success) {
        // Without a listener, the outcome is dropped.
        if (listener != null)
            listener.onCommentPosted(success);
    }
}
