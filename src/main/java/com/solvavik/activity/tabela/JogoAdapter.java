package com.solvavik.activity.tabela;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavik.cav2020.R;
import com.solvavik.models.DisplayJogo;
import com.solvavik.util.ImageLoader;

import java.util.List;

/**
 * Rows of one phase's games: teams, logos, score and status (a group's standings: university, points, group).
 * The list is kept by reference.
 */
public class JogoAdapter extends ArrayAdapter<DisplayJogo> {

    public JogoAdapter(Context context, List<DisplayJogo> jogos) {
        super(context, R.layout.tabela_jogo_row, jogos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.tabela_jogo_row, parent, false);
        DisplayJogo jogo = getItem(position);

        ((TextView) row.findViewById(R.id.tabela_jogo_row_uni_1_title)).setText(getNome(jogo.mJogoAdv1.mNome, jogo.mJogoChildNome1));
        ((TextView) row.findViewById(R.id.tabela_jogo_row_uni_2_title)).setText(getNome(jogo.mJogoAdv2.mNome, jogo.mJogoChildNome2));
        ImageLoader.load(getContext(), jogo.mJogoAdv1.mLogoUrl, (ImageView) row.findViewById(R.id.tabela_jogo_row_uni_1_img), R.drawable.jogo_no_icon);
        ImageLoader.load(getContext(), jogo.mJogoAdv2.mLogoUrl, (ImageView) row.findViewById(R.id.tabela_jogo_row_uni_2_img), R.drawable.jogo_no_icon);
        ((TextView) row.findViewById(R.id.tabela_jogo_row_placar)).setText(jogo.mJogoResultado != null ? jogo.mJogoResultado.mPlacar : "");
        ((TextView) row.findViewById(R.id.tabela_jogo_row_status)).setText(jogo.mStatusText);

        return row;
    }

    /**
     * A group's standings rows (no game id) open nothing.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !TextUtils.isEmpty(getItem(position).mJogoId);
    }

    /**
     * The team's name; while the side has no team, the game whose winner takes it (FasesTask).
     */
    private String getNome(String nome, String childNome) {
        if (TextUtils.isEmpty(nome) && !TextUtils.isEmpty(childNome)) {
            return getContext().getString(R.string.tabela_vencedor, childNome);
        }
        return nome;
    }
}
