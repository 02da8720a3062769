/*
 * Shows one day's games as a divided list in a RecyclerView, as one page of the calendar pager.
 * The list must come in through setJogos before onActivityCreated builds the adapter around it.
 * Later updateJogos refills that same list object in place, notifies the adapter and scrolls to
 * the top, and a tapped row opens a game screen.
 */
package com.solvavik.activity.calendario;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.solvavik.activity.CustomLayoutManager;
import com.solvavik.activity.jogo.JogoActivity;
import com.solvavik.activity.jogoespecifico.JogoEspecificoActivity;
import com.solvavik.activity.jogos.JogosActivity;
import com.solvavik.cav2020.R;
import com.solvavik.listeners.ItemClickListener;
import com.solvavik.models.DisplayJogo;

import java.util.ArrayList;
import java.util.List;

public class CalendarioItemFragment extends Fragment implements ItemClickListener {

    private static final String TAG = CalendarioItemFragment.class.getSimpleName();

    private List<DisplayJogo> jogos;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private CalendarioJogoAdapter adapter;

    public static CalendarioItemFragment newInstance() {
        Log.d(TAG, "Creating instance..");

        CalendarioItemFragment fragment = new CalendarioItemFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendario_item_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.calendario_list);
        recyclerView.setHasFixedSize(false);

        RecyclerViewDivider.with(getContext())
                .drawable(ContextCompat.getDrawable(getContext(), R.drawable.list_divider))
                .build()
                .addTo(recyclerView);


        layoutManager = new CustomLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // jogos may still be null here if setJogos was never called.
        adapter = new CalendarioJogoAdapter(getActivity(), R.layout.jogo_row, jogos, false, this);

        if (recyclerView != null) {
            // If setting the adapter throws, the games list screen is opened and the current
            // activity finished.
            try {
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                JogosActivity.start(getActivity(), null);
                getActivity().finish();
            }
        }


        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Taps outside the list or on a null entry are ignored. Games with a special UI open
     * JogoEspecificoActivity with their modality ids, and all others open JogoActivity with the
     * game id, the game itself and the tapped view.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (jogos != null) {
            if (position >= 0 && position < jogos.size()) {
                DisplayJogo jogo = jogos.get(position);
                if (jogo != null) {
                    if (jogo.hasSpecialUI()) {
                        Bundle extras = new Bundle();
                        extras.putSerializable("jogo_especifico_modalidade_evt_id", jogo.mModalidadeEvtId);
                        extras.putSerializable("jogo_especifico_modalidade_id", jogo.mModalidadeIdFromServer);
                        JogoEspecificoActivity.start(getActivity(), extras);
                    } else {
                        Bundle extras = new Bundle();
                        extras.putSerializable("jogo_id", jogo.mJogoId);
                        extras.putSerializable("jogo_display", jogo);
                        JogoActivity.start(getActivity(), extras, v);
                    }
                }
            }
        }
    }

    public void setJogos(List<DisplayJogo> jogos) {
        this.jogos = jogos;
    }

    /**
     * Does nothing until setJogos has supplied a list. The incoming list must not be null. It is
     * copied first so that passing the very list this fragment holds is not emptied by clear().
     */
    public void updateJogos(List<DisplayJogo> jogos) {
        if (this.jogos != null) {
            List<DisplayJogo> listCopy = new ArrayList<>(jogos);

            this.jogos.clear();
            this.jogos.addAll(listCopy);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

}
