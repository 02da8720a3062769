package com.solvavik.activity.estatisticas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvavik.cav2020.R;
import com.solvavik.models.JogadorBusca;

/**
 * The athlete tab: shows the name of the player it was handed, or the empty text without one.
 */
public class EstatisticasAtletaFragment extends Fragment {

    public static final String TAG = EstatisticasAtletaFragment.class.getSimpleName();

    /**
     * Held only in a field; must be set before the view is created.
     */
    private JogadorBusca jogador;

    public EstatisticasAtletaFragment() {
    }

    public static EstatisticasAtletaFragment newInstance() {
        return new EstatisticasAtletaFragment();
    }

    public void setJogador(JogadorBusca jogador) {
        this.jogador = jogador;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.estatistica_tab_fragment, container, false);
        if (jogador != null) {
            ((TextView) view.findViewById(R.id.estatistica_tab_text)).setText(jogador.getNome());
        }
        return view;
    }
}
