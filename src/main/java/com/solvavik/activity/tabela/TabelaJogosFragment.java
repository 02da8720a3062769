/*
 * Lists the jogos of one phase and opens a detail screen for a tapped jogo. setFase copies a
 * Fase's jogos into the list that the JogoAdapter shows, mutating it in place. When the first jogo
 * has nivel "1" and is finished with a placar and a winner id, the champion block shows that
 * winner's name and logo. Rows with hasSpecialUI open JogoEspecificoActivity, and all others open
 * JogoActivity.
 */
package com.solvavik.activity.tabela;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvavik.activity.jogo.JogoActivity;
import com.solvavik.activity.jogoespecifico.JogoEspecificoActivity;
import com.solvavik.cav2020.R;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.models.DisplayJogo;
import com.solvavik.models.Fase;
import com.solvavik.models.StatusJogo;
import com.solvavik.models.Universidade;
import com.solvavik.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TabelaJogosFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = TabelaJogosFragment.class.getSimpleName();

    /**
     * The same list instance is handed to the JogoAdapter, so setFase clears and refills it
     * instead of replacing it.
     */
    List<DisplayJogo> jogos = new ArrayList<>();
    private JogoAdapter jogoAdapter;
    private ListView listView;

    /**
     * With a universidade, this shows the title indicator, the name and the logo, falling back to
     * jogo_no_icon. With null, it only sets the placeholder icon.
     */
    private void showCampeao(View rootView, Universidade universidade) {
        if (universidade != null) {
            // Show the title
            TextView campeaoTitleIndicator = (TextView) rootView.findViewById(R.id.campeao_title_indicator);
            if (campeaoTitleIndicator != null) {
                campeaoTitleIndicator.setVisibility(View.VISIBLE);
            }

            // Show the title and icon
            TextView campeaoTitleView = (TextView) rootView.findViewById(R.id.campeao_universidade_title);
            if (campeaoTitleView != null) {
                campeaoTitleView.setText(universidade.mNome);
            }

            ImageView iconView = (ImageView) rootView.findViewById(R.id.campeao_image);
            if (iconView != null) {
                ImageLoader.load(getContext(), universidade.mLogoUrl, iconView, R.drawable.jogo_no_icon);
            }
        } else {
            ImageView iconView = (ImageView) rootView.findViewById(R.id.campeao_image);
            if (iconView != null) {
                ImageLoader.loadResource(R.drawable.jogo_no_icon, iconView);
            }
        }
    }

    /**
     * Only the first jogo is checked. A nivel of "1" marks the list as ending in a champion.
     */
    private boolean hasCampeao() {
        return jogos != null && !jogos.isEmpty() && jogos.get(0).mNivel.equals("1");
    }

    /**
     * The champion layout is made visible whenever this runs, but the winner is filled in only
     * when the first jogo is FINALIZADO with a non-empty placar and winner id.
     */
    private void setupCampeao(View rootView) {
        if (rootView == null) return;

        View campeaoLayout = rootView.findViewById(R.id.campeao_layout);
        if (campeaoLayout != null) {
            campeaoLayout.setVisibility(View.VISIBLE);

            if (jogos != null && !jogos.isEmpty()) {
                DisplayJogo jogo = jogos.get(0);

                if (jogo != null && jogo.mJogoResultado != null &&
                        !TextUtils.isEmpty(jogo.mJogoResultado.mPlacar) &&
                        jogo.mStatus == StatusJogo.FINALIZADO &&
                        !TextUtils.isEmpty(jogo.mJogoResultado.mUniVencedorId)) {

                    Universidade universidade = UniversidadeHelper.getInstance().getUniversidade(jogo.mJogoResultado.mUniVencedorId);
                    showCampeao(campeaoLayout, universidade);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tabela_item_jogo, container, false);

        listView = (ListView) rootView.findViewById(R.id.tabela_item_jogo_list);

        // The adapter gets the application context and the shared jogos list.
        jogoAdapter = new JogoAdapter(getActivity().getApplicationContext(), jogos);
        listView.setAdapter(jogoAdapter);
        listView.setOnItemClickListener(this);

        // Handle champion jogo
        if (hasCampeao()) {
            setupCampeao(rootView);
        }

        return rootView;
    }

    public void setFase(Fase fase) {
        // A null Fase leaves the list unchanged. If this runs before onCreateView, the jogos are
        // kept and the adapter picks them up when it is created.
        if (fase != null && jogos != null) {

            jogos.clear();
            jogos.addAll(fase.mJogos);

            if (jogoAdapter != null) {
                jogoAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (jogoAdapter == null) return;

        DisplayJogo jogo = jogoAdapter.getItem(position);
        if (jogo == null) return;

        // Special jogos pass only the modalidade ids from the server and the event, while ordinary
        // ones pass the jogo id and the whole serializable DisplayJogo.
        if (jogo.hasSpecialUI()) {
            Bundle b = new Bundle();

            b.putSerializable("jogo_especifico_modalidade_id", jogo.mModalidadeIdFromServer);
            b.putSerializable("jogo_especifico_modalidade_evt_id", jogo.mModalidadeEvtId);
            JogoEspecificoActivity.start(getActivity(), b);
        } else {
            Bundle data = new Bundle();
            data.putSerializable("jogo_id", jogo.mJogoId);
            data.putSerializable("jogo_display", jogo);

            JogoActivity.start(getActivity(), data, null);
        }

    }

}
