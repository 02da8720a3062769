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

    /** Adds the games of the groups, group after group. */
    public void addGrupoJogos(List<JogoFaseGrupo> grupos) {
        for (JogoFaseGrupo grupo : grupos) {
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
