package com.solvavik.models;

import com.solvavik.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's markings counted per type and team.
 */
public class ItemEstatistica {

    public List<MarcacaoEspecifica> mMarcacoes = new ArrayList<>();

    /** One marking type: team A's and team B's counts and colours. */
    public static class MarcacaoEspecifica {
        public String mNome;
        public String mAvalue;
        public String mBvalue;
        public int mColorA;
        public int mColorB;
    }

    /** One entry per marking type of the game (none when the types are not known). */
    public static ItemEstatistica fromJogo(DetailedJogo jogo) {
        ItemEstatistica item = new ItemEstatistica();
        if (jogo.mTipoMarcacao != null) {
            Adversario timeA = jogo.mTimes.get(0);
            Adversario timeB = jogo.mTimes.get(1);
            for (TipoMarcacao tipo : jogo.mTipoMarcacao) {
                MarcacaoEspecifica marcacao = new MarcacaoEspecifica();
                marcacao.mNome = tipo.nome;
                marcacao.mAvalue = count(timeA, tipo.ID);
                marcacao.mBvalue = count(timeB, tipo.ID);
                marcacao.mColorA = ColorUtils.parseColor(timeA.mCor);
                marcacao.mColorB = ColorUtils.parseColor(timeB.mCor);
                item.mMarcacoes.add(marcacao);
            }
        }
        return item;
    }

    private static String count(Adversario time, int tipoId) {
        int count = 0;
        for (Marcacao marcacao : time.mMarcacoes) {
            if (marcacao.mTipoId == tipoId) {
                count++;
            }
        }
        return "" + count;
    }
}
