package com.solvavik.activity.jogos;

import android.os.Bundle;

import com.solvavik.activity.calendario.CalendarioItemFragment;
import com.solvavik.listeners.GamesListener;
import com.solvavik.models.DisplayJogo;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.tasks.GamesTask;
import com.solvavik.tasks.SpecialGamesTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The games in progress, special ones included, as a calendar day's list: a tap opens the game.
 */
public class JogosListFragment extends CalendarioItemFragment implements GamesListener {

    private static final String URL = "https://app.example/index.php?r=site/resultados&eventoID=selected_evento_id&json_=true";

    public JogosListFragment() {
        setJogos(new ArrayList<DisplayJogo>());
    }

    /**
     * Both tasks run on the serial executor, so the special games are in DiaHelper before
     * GamesTask reads them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new SpecialGamesTask().execute();
        new GamesTask(null, this, true).execute(URL.replace("selected_evento_id", AppPreferences.getSelectedEventoId()));
    }

    @Override
    public void onGamesLoaded(List<DisplayJogo> games) {
        updateJogos(games);
    }
}
