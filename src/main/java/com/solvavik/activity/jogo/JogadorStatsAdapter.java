/*
 * Lists a game's players sorted by shirt number, with each row showing the name and a shirt image
 * tinted in the player's university colour. Tapping a row opens a statistics dialog with one count
 * per marking type, taken from the marking list of the player's own team. The dialog calls back
 * through JogadorStatsListener, and the shared position field lets onNext and onPrevious step
 * through the same sorted list. While a dialog tagged "jogador_dialog" exists, it is updated in
 * place instead of a new one being shown.
 */
package com.solvavik.activity.jogo;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavik.listeners.JogadorStatsListener;
import com.solvavik.cav2020.R;
import com.solvavik.utils.ColorUtils;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.models.Adversario;
import com.solvavik.models.DetailedJogo;
import com.solvavik.models.Jogador;
import com.solvavik.models.Marcacao;
import com.solvavik.models.MarcacaoTO;
import com.solvavik.models.TipoMarcacao;
import com.solvavik.models.Universidade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JogadorStatsAdapter extends RecyclerView.Adapter implements JogadorStatsListener {

    private List<Jogador> jogadores;
    private FragmentManager fragmentManager;
    /**
     * Index of the player whose dialog is showing. Both row taps and onNext/onPrevious update
     * it, so navigation continues from the last player shown.
     */
    private int position = 0;
    private DetailedJogo jogo;

    public JogadorStatsAdapter(List<Jogador> jogadores, FragmentManager fragmentManager, DetailedJogo jogo) {
        this.jogadores = jogadores;
        this.fragmentManager = fragmentManager;
        this.jogo = jogo;

        // Collections.sort reorders the caller's list in place, so the indices used later by rows
        // and by dialog navigation follow this sorted order.
        if (this.jogadores != null) {
            // Sort by shirt number; non-numeric numbers come last
            Collections.sort(this.jogadores, new Comparator<Jogador>() {
                @Override
                public int compare(Jogador o1, Jogador o2) {
                    // Integer.parseInt throws on null, empty or text such as "10A", which leaves
                    // MAX_VALUE. Two such players compare equal, and because Collections.sort is
                    // stable they keep their original relative order.
                    int p1 = Integer.MAX_VALUE;
                    int p2 = Integer.MAX_VALUE;
                    try {
                        p1 = Integer.parseInt(o1.mNumero);
                    } catch (Exception e) {
                    }
                    try {
                        p2 = Integer.parseInt(o2.mNumero);
                    } catch (Exception e) {
                    }
                    // Ascending order. For example, "7" against "10" is negative, so 7 comes
                    // first.
                    return Integer.compare(p1, p2);
                }

            });
        }
    }

    /**
     * Returns one entry per marking type, in tipoMarcacaoList order, zero counts included. Each
     * value is the number of markings of that type whose player id equals id. For example, types
     * [1, 2] with markings (type 1, p), (type 1, p), (type 2, q) and id p give values "2" and "0".
     * The result is empty when either list is null.
     */
    private List<MarcacaoTO> buildMarcacoes(final String id, List<Marcacao> marcacoes, List<TipoMarcacao> tipoMarcacaoList) {
        List<MarcacaoTO> list = new ArrayList<>();
        if (marcacoes != null && tipoMarcacaoList != null) {
            for (int j = 0; j < tipoMarcacaoList.size(); j++) {
                int count = 0;
                for (int i = 0; i < marcacoes.size(); i++) {
                    if (tipoMarcacaoList.get(j).ID == marcacoes.get(i).mTipoId) {
                        if (marcacoes.get(i).mJogadorId.equals(id)) {
                            count++;
                        }
                    }
                }
                MarcacaoTO marcacaoTO = new MarcacaoTO();
                // Both the count and the type ID are stored as strings.
                marcacaoTO.value = "" + count;
                marcacaoTO.id = "" + tipoMarcacaoList.get(j).ID;
                list.add(marcacaoTO);
            }
        }

        return list;
    }

    private void bindRow(final JogadorViewHolder holder, final Jogador jogador) {
        holder.nameView.setText(jogador.mNome);
        // Rows are recycled, so the rank text is cleared on every bind.
        holder.rankView.setText("");

        Universidade universidade = UniversidadeHelper.getInstance().getUniversidade(jogador.mEventoUniId);
        if (universidade != null) {
            // mCor must be a string that Color.parseColor accepts, such as "#RRGGBB"; otherwise it
            // throws IllegalArgumentException.
            int color = Color.parseColor(universidade.mCor);
            // MULTIPLY tints the shirt image with the colour while keeping its shading.
            holder.shirtView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            holder.shirtTextView.setText(jogador.mNumero);
            holder.shirtTextView.setTextColor(universidade.mCorTexto);
        } else {
            holder.shirtView.setColorFilter(ColorUtils.getDefaultShirtColor(), PorterDuff.Mode.MULTIPLY);
            holder.shirtTextView.setText(jogador.mNumero);
            holder.shirtTextView.setTextColor(ColorUtils.getDefaultTextColor());
        }
    }

    private void showJogadorDialog(Jogador jogador, final int position) {
        // The player belongs to the first team when its event-university id matches that team's;
        // any other id is treated as the second team.
        boolean isFirstAtivo = jogador.mEventoUniId.equals(jogo.mTimes.get(0).mEvtUniId);
        Adversario adversario = isFirstAtivo ? jogo.mTimes.get(0) : jogo.mTimes.get(1);

        List<Marcacao> marcacoes = adversario.mMarcacoes;

        // Nothing is shown when the team has no markings or when no marking types produce entries.
        if (marcacoes != null && marcacoes.size() > 0) {
            List<MarcacaoTO> marcacaoTOS = buildMarcacoes(jogador.mJogadorJogoId, marcacoes, jogo.mTipoMarcacao);
            if (marcacaoTOS != null && marcacaoTOS.size() > 0) {
                // With 5 players, position 0 gives isFirst true and position 4 gives isLast true.
                boolean isFirst = position == 0;
                boolean isLast = position == jogadores.size() - 1;
                // When onNext or onPrevious run, the dialog is already showing, so it is refilled
                // instead of a second dialog being stacked on top.
                Fragment previous = fragmentManager.findFragmentByTag("jogador_dialog");
                if (previous instanceof JogadorEstatisticaDialogFragment) {
                    JogadorEstatisticaDialogFragment dialogFragment = (JogadorEstatisticaDialogFragment) previous;
                    dialogFragment.setPlayer(jogador, marcacaoTOS, isFirst, isLast);
                } else {
                    final JogadorEstatisticaDialogFragment fragment = new JogadorEstatisticaDialogFragment();
                    // The dialog calls back into onNext/onPrevious on this adapter.
                    fragment.setListener(this);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jogador", jogador);
                    bundle.putBoolean("isLast", isLast);
                    bundle.putBoolean("isFirst", isFirst);
                    fragment.setArguments(bundle);
                    fragment.setMarcacoes(marcacaoTOS);
                    fragment.show(fragmentManager, "jogador_dialog");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return jogadores != null ? jogadores.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createPlayerViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindPlayer((JogadorViewHolder) viewHolder, position);
    }

    public void bindPlayer(final JogadorViewHolder holder, final int position) {
        // Out-of-range positions and null entries leave the holder unchanged.
        if (position >= 0 && position < jogadores.size()) {
            Jogador jogador = jogadores.get(position);
            if (jogador != null) {
                bindRow(holder, jogador);
            }
        }
    }

    public JogadorViewHolder createPlayerViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View view = inflater.inflate(R.layout.jogo_estatistica_jogador_row, parent, false);
        return new JogadorViewHolder(view);
    }

    @Override
    public void onNext() {
        // Stops at the last player. onPrevious stops at the first.
        if (jogadores != null && position + 1 < jogadores.size()) {
            position += 1;
            Jogador jogador = jogadores.get(position);
            if (jogador != null) {
                showJogadorDialog(jogador, position);
            }
        }
    }

    @Override
    public void onPrevious() {
        if (jogadores != null && position - 1 >= 0) {
            position -= 1;
            Jogador jogador = jogadores.get(position);
            if (jogador != null) {
                showJogadorDialog(jogador, position);
            }
        }
    }

    /**
     * Inner (non-static) class, so the click handler can reach position, jogadores and
     * showJogadorDialog of the adapter.
     */
    public class JogadorViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView rankView;
        ImageView shirtView;
        TextView shirtTextView;

        public JogadorViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.jogo_estatistica_jogador_name);
            rankView = (TextView) view.findViewById(R.id.jogo_estatistica_jogador_rank);
            shirtView = (ImageView) view.findViewById(R.id.jogo_estatistica_jogador_shirt);
            shirtTextView = (TextView) view.findViewById(R.id.jogo_estatistica_jogador_shirt_text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the tapped index lets a later onNext or onPrevious continue from
                    // this player.
                    position = getAdapterPosition();
                    showJogadorDialog(jogadores.get(position), position);
                }
            });
        }
    }
}
