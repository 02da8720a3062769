package com.solvavik.activity.jogos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavik.activity.calendario.CalendarioJogoAdapter;
import com.solvavik.activity.jogo.JogoActivity;
import com.solvavik.activity.jogoespecifico.JogoEspecificoActivity;
import com.solvavik.cav2020.R;
import com.solvavik.listeners.GamesListener;
import com.solvavik.listeners.ItemClickListener;
import com.solvavik.models.DisplayJogo;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.tasks.GamesTask;
import com.solvavik.tasks.SpecialGamesTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The games in progress, special ones included; a tap opens the game.
 */
public class JogosListFragment extends Fragment implements GamesListener, ItemClickListener {

    private static final String URL = "https://app.example/index.php?r=site/resultados&eventoID=selected_evento_id&json_=true";

    private final List<DisplayJogo> jogos = new ArrayList<>();
    private CalendarioJogoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jogos_fragment, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.jogos_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CalendarioJogoAdapter(getActivity(), R.layout.jogo_row, jogos, false, this);
        list.setAdapter(adapter);
        return view;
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
        View view = getView();
        if (view != null) {
            jogos.clear();
            jogos.addAll(games);
            adapter.notifyDataSetChanged();
            view.findViewById(R.id.jogos_loading).setVisibility(View.GONE);
            view.findViewById(R.id.jogos_empty).setVisibility(jogos.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Special games open JogoEspecificoActivity by their modality ids, the others JogoActivity.
     */
    @Override
    public void onItemClick(View v, int position) {
        // No position while the list is being refreshed.
        if (position < 0) return;
        DisplayJogo jogo = jogos.get(position);
        Bundle extras = new Bundle();
        if (jogo.hasSpecialUI()) {
            extras.putSerializable("jogo_especifico_modalidade_evt_id", jogo.mModalidadeEvtId);
            extras.putSerializable("jogo_especifico_modalidade_id", jogo.mModalidadeIdFromServer);
            JogoEspecificoActivity.start(getActivity(), extras);
        } else {
            extras.putSerializable("jogo_id", jogo.mJogoId);
            extras.putSerializable("jogo_display", jogo);
            JogoActivity.start(getActivity(), extras, v);
        }
    }
}
