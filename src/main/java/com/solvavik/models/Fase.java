package com.solvavik.models;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A phase of a modality's table (group phase, quarterfinals…) with its games.
 */
public class Fase {

    /** In tab order. */
    public enum FaseType {
        GRUPO,
        OITAVAS,
        QUARTAS,
        SEMIFINAL,
        TERCEIROEQUARTO,
        FINAL
    }

    /** The nivel id of its games. */
    public String mId;
    public String mNome;
    public FaseType mType;
    public List<DisplayJogo> mJogos = new ArrayList<>();

    /** An empty phase like the template (FaseHelper's entry; null gives no id, name or type). */
    public Fase(Fase template) {
        if (template != null) {
            mId = template.mId;
            mNome = template.mNome;
            mType = template.mType;
        }
    }

    /** Every game is finished. */
    public boolean hasFinished() {
        for (DisplayJogo jogo : mJogos) {
            if (jogo.mStatus != StatusJogo.FINALIZADO) {
                return false;
            }
        }
        return true;
    }

    public void addJogo(DisplayJogo jogo) {
        mJogos.add(jogo);
    }

    /**
     * Adds the groups, group after group: its standings (rows without a game id: university, points, group name),
     * then its games.
     */
    public void addGrupoJogos(List<JogoFaseGrupo> grupos) {
        for (JogoFaseGrupo grupo : grupos) {
            for (JogoFaseGrupo.Classificacao classificacao : grupo.universidades) {
                DisplayJogo linha = new DisplayJogo();
                linha.mNivel = mId;
                linha.mGrupo = grupo.nome;
                linha.mStatusText = grupo.nome;
                linha.mJogoAdv1.mNome = classificacao.nome;
                linha.mJogoAdv1.mLogoUrl = classificacao.logo;
                linha.mJogoResultado = new JogoResultado();
                linha.mJogoResultado.mPlacar = String.valueOf(classificacao.pontos);
                addJogo(linha);
            }
            for (JsonElement jogo : grupo.jogos) {
                try {
                    addJogo(DisplayJogo.fromJson(new JSONObject(jogo.toString())));
                } catch (JSONException e) {
                    // Not reached: the text is Gson's own JSON of an object.
                }
            }
        }
    }
}
