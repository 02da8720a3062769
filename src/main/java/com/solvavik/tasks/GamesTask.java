/*
 * Collects the games that are in progress (status ANDAMENTO) from a JSONArray and delivers them to
 * a GamesListener. The array is either the one passed to the constructor or one fetched from
 * urls[0]. Games repeating an mJogoId already collected are dropped. The live special games held
 * by DiaHelper are then appended.
 */
package com.solvavik.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.solvavik.listeners.GamesListener;
import com.solvavik.helper.DiaHelper;
import com.solvavik.network.ApiClient;
import com.solvavik.models.DisplayJogo;
import com.solvavik.models.StatusJogo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GamesTask extends AsyncTask<String, Void, Void> {

    private final static String TAG = GamesTask.class.getSimpleName();

    private List<DisplayJogo> games = new ArrayList<>();
    private JSONArray response;
    private GamesListener listener;
    private boolean fetchFromServer;

    public GamesTask(JSONArray response, GamesListener listener, boolean fetchFromServer) {
        Log.d(TAG, "Creating task..");
        this.response = response;
        this.listener = listener;
        this.fetchFromServer = fetchFromServer;

        // The reload runs on the constructing thread, before doInBackground reads
        // getLiveSpecialGames.
        DiaHelper diaHelper = DiaHelper.getInstance();
        if(diaHelper!=null)
            diaHelper.reload();
    }

    private JSONArray fetchJson(String url) {
        JSONArray result = null;
        if(!TextUtils.isEmpty(url)) {
            ApiClient apiClient = new ApiClient();
            result = apiClient.getJsonArray(url);
            if(result!=null)
                Log.d(TAG, "Response : " + result.toString());
            else
                Log.d(TAG, "Response null!");
        }
        return result;
    }

    private void buildGames() {

        if(response!=null) {
            for(int i=0;i<response.length();i++) {
                DisplayJogo jogo = null;

                try {
                    jogo = DisplayJogo.fromJson(response.getJSONObject(i));
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                }

                if(jogo!=null)
                    addGame(jogo);

            }
        }

        if(games!=null) {
            // Live special games are appended as given, without passing through addGame's checks.
            games.addAll(DiaHelper.getInstance().getLiveSpecialGames());
            Log.d(TAG, "Jogos size : " + games.size());
        }
    }

    private void addGame(DisplayJogo jogo) {
        // Ignores null games, games with an empty id, and any status other than ANDAMENTO.
        if(games==null || jogo==null || TextUtils.isEmpty(jogo.mJogoId) || jogo.mStatus!= StatusJogo.ANDAMENTO)
            return;

        // Keeps the first game per id: two entries with id "42" leave only the first in games.
        if(!games.isEmpty()) {
            boolean hasMatch = false;
            for(int i=0;i<games.size();i++) {
                DisplayJogo j = games.get(i);
                if(jogo.mJogoId.equals(j.mJogoId)) {
                    hasMatch = true;
                    break;
                }
            }
            if(hasMatch)
                return;
        }
        games.add(jogo);
    }

    protected Void doInBackground(String... urls) {
        Log.d(TAG, "doInBackground..");

        // When fetchFromServer is true, execute needs at least one url. Otherwise the
        // constructor's array is used as is.
        if(fetchFromServer)
            response = fetchJson(urls[0]);

        buildGames();

        return null;
    }

    protected void onPostExecute(Void feed) {
        Log.d(TAG, "onPostExecute..");

        if(listener!=null)
            listener.onGamesLoaded(games);

        super.onPostExecute(feed);
    }

}
