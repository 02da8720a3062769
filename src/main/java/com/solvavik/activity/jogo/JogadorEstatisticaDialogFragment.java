/*
 * Shows one player's statistics in a dialog with no title: a four-column grid of MarcacaoTO
 * entries, the player photo, a header tinted with the university colour, and close, previous and
 * next controls. The player and the first/last flags come either from the arguments read in
 * onViewCreated or from setPlayer, and both paths end in setupList, which binds the grid, photo,
 * header and controls in that order. The marcacoes list never comes from the arguments; only
 * setPlayer and setMarcacoes supply it. Previous and next are passed to the JogadorStatsListener,
 * so the host picks the neighbouring player and feeds it back through setPlayer.
 */
package com.solvavik.activity.jogo;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavik.activity.estatisticas.EstatisticasActivity;
import com.solvavik.activity.estatisticas.MarcacaoAdapter;
import com.solvavik.cav2020.R;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.listeners.JogadorStatsListener;
import com.solvavik.models.Jogador;
import com.solvavik.models.JogadorBusca;
import com.solvavik.models.MarcacaoTO;
import com.solvavik.models.Universidade;
import com.solvavik.utils.ColorUtils;
import com.solvavik.util.ImageLoader;

import java.util.List;

public class JogadorEstatisticaDialogFragment extends DialogFragment {
    /**
     * Every bind step reads this; its mEventoUniId selects the university whose colours tint the
     * controls and the header.
     */
    private Jogador jogador;
    /**
     * When true the next button is GONE, and isFirst does the same for previous; both are
     * recomputed on each bind.
     */
    private boolean isLast;
    private boolean isFirst;
    /**
     * Optional; while it is null, the previous and next clicks do nothing.
     */
    private JogadorStatsListener listener;
    private View nextButton;
    private View previousButton;
    /**
     * setMarcacoes only stores this list, so the grid shows it only after the next setupList call,
     * which comes from setPlayer or onViewCreated.
     */
    private List<MarcacaoTO> marcacoes;

    public JogadorEstatisticaDialogFragment() {
    }

    /**
     * Does nothing until the fragment has a view. Each call installs new click listeners in place
     * of the old ones, so repeated binds from setPlayer do not stack handlers.
     */
    private void setupControls() {
        if (getView() != null) {
            View controls = getView().findViewById(R.id.estatistica_dialog_controls);
            Universidade universidade = UniversidadeHelper.getInstance().getUniversidade(jogador.mEventoUniId);
            // With no university for the player, the controls keep the background from the layout;
            // Color.parseColor throws IllegalArgumentException if mCor cannot be parsed.
            if (universidade != null) {
                controls.setBackgroundColor(Color.parseColor(universidade.mCor));
            }

            View close = getView().findViewById(R.id.estatistica_dialog_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }
            });
            nextButton = getView().findViewById(R.id.estatistica_dialog_next);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNext();
                    }
                }
            });
            // The visibility is set in both directions, so a player who moves from last place to
            // the middle gets the next button back.
            nextButton.setVisibility(isLast ? View.GONE : View.VISIBLE);
            previousButton = getView().findViewById(R.id.estatistica_dialog_previous);
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPrevious();
                    }
                }
            });
            previousButton.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Loads a photo only when the player's university is known; otherwise the ImageView keeps its
     * current image. The {ID} placeholder in the URL is replaced with the player id, and the same
     * person icon is passed as both placeholder drawables.
     */
    private void loadPhoto() {
        if (jogador != null) {
            ImageView shield = (ImageView) getView().findViewById(R.id.estatisticas_atleta_jogador_image);
            if (shield != null) {
                Universidade universidade = UniversidadeHelper.getInstance().getUniversidade(jogador.mEventoUniId);
                if (universidade != null) {
                    String path = "https://scores.example/index.php?r=jogador/exibirFoto&id={ID}"
                            .replace("{ID}", jogador.mId);

                    ImageLoader.loadWithPlaceholders(path, shield, R.drawable.icon_pessoa, R.drawable.icon_pessoa);
                }
            }
        }
    }

    /**
     * When the university lookup returns null, the header uses ColorUtils' default shirt colour,
     * leaves the text colour as it is, and shows an empty university name.
     */
    private void bindPlayerHeader() {
        if (jogador != null && getView() != null) {
            Universidade universidade = UniversidadeHelper.getInstance().getUniversidade(jogador.mEventoUniId);
            int color = ColorUtils.getDefaultShirtColor();
            if (universidade != null) {
                color = Color.parseColor(universidade.mCor);
            }
            TextView totalPlayerStats = (TextView) getView().findViewById(R.id.jogo_estatistica_jogador_dialog_all);
            if (totalPlayerStats != null) {
                totalPlayerStats.setBackgroundColor(color);
                if (universidade != null) {
                    totalPlayerStats.setTextColor(universidade.mCorTexto);
                }
                // Opens the full statistics screen with a JogadorBusca stored under the "jogador"
                // key. It reads jogador when the click happens, so after setPlayer it opens the
                // player now shown.
                totalPlayerStats.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        JogadorBusca jogadorBusca = new JogadorBusca();
                        jogadorBusca.setEvtUniID(jogador.mEventoUniId);
                        jogadorBusca.setJogadorID(jogador.mId);
                        jogadorBusca.setNome(jogador.mNome);
                        bundle.putSerializable("jogador", jogadorBusca);
                        EstatisticasActivity.start(getActivity(), bundle);
                    }
                });
            }
            TextView partidas = (TextView) getView().findViewById(R.id.estatisticas_atleta_partidas_pts);
            if (partidas != null) {
                // The player's mNumero goes into the matches field, and the wins field is cleared
                // rather than left with its layout text.
                partidas.setText(jogador.mNumero);
            }
            TextView vitorias = (TextView) getView().findViewById(R.id.estatisticas_atleta_vitoria_pts);
            if (vitorias != null) {
                vitorias.setText("");
            }
            getView().findViewById(R.id.estatisticas_atleta_second).setBackgroundColor(color);
            ((TextView) getView().findViewById(R.id.estatisticas_atleta_nome)).setText(jogador.mNome);
            ((TextView) getView().findViewById(R.id.estatisticas_atleta_uni)).setText(universidade != null ? universidade.mNome : "");
        }
    }

    /**
     * Each call builds a new four-column GridLayoutManager and a new MarcacaoAdapter over the
     * current marcacoes, replacing the previous ones. A null view skips everything, photo and
     * header included.
     */
    private void setupList(View view) {
        if (view != null) {
            RecyclerView statsList = (RecyclerView) view.findViewById(R.id.jogo_estatistica_jogador_dialog_list);

            if (statsList != null) {
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
                statsList.setHasFixedSize(true);
                statsList.setLayoutManager(layoutManager);
                statsList.setAdapter(new MarcacaoAdapter(marcacoes, null));
            }
            loadPhoto();
            bindPlayerHeader();
            setupControls();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jogo_estatistica_jogador_dialog, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When arguments exist, they overwrite jogador, isLast and isFirst, even if setPlayer ran
        // before the view existed; a missing boolean key reads as false, which shows both buttons.
        if (getArguments() != null) {
            jogador = (Jogador) getArguments().getSerializable("jogador");
            isLast = getArguments().getBoolean("isLast");
            isFirst = getArguments().getBoolean("isFirst");
        }

        setupList(view);
    }

    public void setListener(JogadorStatsListener listener) {
        this.listener = listener;
    }

    /**
     * Stores all four values and rebinds at once if the view already exists; before that,
     * setupList returns without binding and onViewCreated binds later.
     */
    public void setPlayer(Jogador jogador, List<MarcacaoTO> marcacoes, boolean isFirst, boolean isLast) {
        this.jogador = jogador;
        this.marcacoes = marcacoes;
        this.isLast = isLast;
        this.isFirst = isFirst;
        setupList(getView());
    }

    public void setMarcacoes(List<MarcacaoTO> marcacoes) {
        this.marcacoes = marcacoes;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is set, so it is
        // done here, before the dialog is returned.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
