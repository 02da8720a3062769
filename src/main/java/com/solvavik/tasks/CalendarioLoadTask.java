/*
 * Turns game rows into calendar days in the background and hands the days to the listener in
 * onPostExecute. With fetchFromServer, the rows come from the URL passed to execute; otherwise
 * they come from the array given to the constructor. Rows that exist are parsed into DisplayJogo,
 * and the SEM_FILTRO type also stores them in DiaHelper for later local filtering. When there are
 * no rows, because the fetch failed or the array was null, the games already in DiaHelper are
 * filtered by the stored choice for the type. Dia.groupByDay builds the days either way.
 */
package com.solvavik.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.solvavik.activity.tabela.TabelaActivity.TabelaSetupType;
import com.solvavik.general.KnApplication;
import com.solvavik.helper.DiaHelper;
import com.solvavik.listeners.OnCalendarioListener;
import com.solvavik.models.Dia;
import com.solvavik.models.DisplayJogo;
import com.solvavik.network.ApiClient;
import com.solvavik.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds the calendar's days from the results at urls[0] (fetchFromServer) or from the array
 * given. Without results, the games DiaHelper keeps are filtered by the stored university, sport
 * or place choice of the type.
 */
public class CalendarioLoadTask extends AsyncTask<String, Void, Void> {

    private final static String TAG = CalendarioLoadTask.class.getSimpleName();

    private JSONArray response;
    private OnCalendarioListener listener;
    private boolean fetchFromServer;
    private TabelaSetupType type;
    private List<Dia> dias;

    public CalendarioLoadTask(JSONArray response, OnCalendarioListener listener, boolean fetchFromServer, TabelaSetupType type) {
        this.response = response;
        this.listener = listener;
        this.fetchFromServer = fetchFromServer;
        this.type = type;
    }

    protected Void doInBackground(String... urls) {
        // urls[0] must be given when fetching. A failed request yields null, which sends the code
        // to the local filtering branch.
        if (fetchFromServer)
            response = new ApiClient().getJsonArray(urls[0]);

        List<DisplayJogo> jogos = new ArrayList<>();
        if (response != null) {
            for (int i = 0; i < response.length(); i++) {
                try {
                    // A null result is skipped. A malformed row is logged and skipped, so one bad
                    // row does not lose the others.
                    DisplayJogo jogo = DisplayJogo.fromJson(response.getJSONObject(i));
                    if (jogo != null)
                        jogos.add(jogo);
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                }
            }
            // All the event's games: kept for the filters that work on local data
            if (type == TabelaSetupType.SEM_FILTRO)
                DiaHelper.getInstance().setJogos(jogos);
        } else {
            // The stored filter choices: the university defaults to the user's own, and the sport
            // and place default to "-1".
            String uni = AppPreferences.getString("settings_uni_calendar_selected", AppPreferences.getUniversidadeId(KnApplication.getInstance()));
            String mod = AppPreferences.getString("settings_mod_calendar_selected", "-1");
            String gin = AppPreferences.getString("settings_gin_calendar_selected", "-1");
            for (DisplayJogo jogo : DiaHelper.getInstance().getJogos()) {
                // Only UNIVERSIDADE, MODALIDADE and GINASIO can match. Any other type, SEM_FILTRO
                // included, leaves the list empty here. A university matches when it is either
                // side of the game.
                if ((type == TabelaSetupType.UNIVERSIDADE && (uni.equals(jogo.mJogoAdv1.mEvtUniId) || uni.equals(jogo.mJogoAdv2.mEvtUniId)))
                        || (type == TabelaSetupType.MODALIDADE && mod.equals(jogo.mModalidadeEvtId))
                        || (type == TabelaSetupType.GINASIO && gin.equals(jogo.mGinasioId)))
                    jogos.add(jogo);
            }
        }
        // dias is written on the background thread and read by onPostExecute after doInBackground
        // returns.
        dias = Dia.groupByDay(jogos);
        return null;
    }

    protected void onPostExecute(Void feed) {
        // Without a listener, the computed days are dropped.
        if (listener != null)
            listener.onDiasLoaded(dias);
    }
}
