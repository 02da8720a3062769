/*
 * Fetches the event's disputas twice, first the full list and then the live-only list. Each entry
 * becomes a DisplayJogo, and each set is handed to DiaHelper as special or live special games.
 * Both passes share the response field, so each build has to follow its own fetch. GamesTask later
 * reads the live set from DiaHelper.
 */
package com.solvavik.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.solvavik.helper.DiaHelper;
import com.solvavik.network.ApiClient;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.models.DisplayJogo;
import com.solvavik.models.SpecialGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SpecialGamesTask extends AsyncTask<Void, Void, Void> {

    private final static String TAG = SpecialGamesTask.class.getSimpleName();

    JSONArray response = null;

    protected Void doInBackground(Void... voids) {
        // Fetch-then-build pairs must stay in this order; building before fetching would read the
        // other pass's response.
        fetchDisputas(false);
        buildSpecialGames(false);
        fetchDisputas(true);
        buildSpecialGames(true);
        return null;
    }

    protected void buildSpecialGames(boolean aoVivo) {
        if(response!=null) {

            List<DisplayJogo> specials = new ArrayList<>();
            List<String> modalidades = new ArrayList<>();

            Log.d(TAG, "Response : " + response.toString());
            for(int i=0;i<response.length();i++) {

                SpecialGame special = null;
                try {
                    special = SpecialGame.fromJson(response.getJSONObject(i));
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }

                if(special!=null) {
                    DisplayJogo jogo = DisplayJogo.fromSpecial(special);
                    // Skip undated games and keep only one game per modalidade
                    if(jogo!=null && !"0000-00-00 00:00:00".equals(special.mData) && !modalidades.contains(special.mEvtModalidadeId)) {
                        // Keeps the first dated game per mEvtModalidadeId in response order, so
                        // two games for modalidade "9" leave only the first.
                        modalidades.add(special.mEvtModalidadeId);
                        specials.add(jogo);
                    }
                }
            }
            // When response is null, neither DiaHelper list is updated and its earlier contents
            // remain.
            if(aoVivo)
                DiaHelper.getInstance().setLiveSpecialGames(specials);
            else
                DiaHelper.getInstance().setSpecialGames(specials);
        }
        else Log.d(TAG, "Response null!");
    }

    protected void fetchDisputas(boolean aoVivo) {
        ApiClient apiClient = new ApiClient();

        String endpoint;
        if(aoVivo)
            endpoint = "https://app.example/?r=evento%2FgetDisputas&id=selected_evento_id&aovivo_=true";
        else
            endpoint = "https://app.example/?r=evento%2FgetDisputas&id=selected_evento_id";

        endpoint = endpoint.replace("selected_evento_id", AppPreferences.getSelectedEventoId());

        if(!TextUtils.isEmpty(endpoint)) {
            // Overwrites the previous pass's response with whatever getJsonArray returns for this
            // pass.
            response = apiClient.getJsonArray(endpoint);
        }
    }
}
