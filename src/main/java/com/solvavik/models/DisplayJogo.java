package com.solvavik.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A game as lists show it (site/resultados row), or a special game (see fromSpecial).
 */
public class DisplayJogo implements Serializable {

    public String mJogoId;
    /** Event modality id (evtModID). */
    public String mModalidadeEvtId;
    /** Sport id (modalidadeID). */
    public String mModalidadeIdFromServer;
    public String mModalidade;
    public String mModalidadeNome;
    public String mSexoNomeExibicao;
    public String mDivisaoId;
    public String mDivisaoName;
    /** Raw "yyyy-MM-dd HH:mm:ss". */
    public String mData;
    /** Shown in the generic row (status text instead of teams and score). */
    public boolean mHasTime;
    /** Null for an unknown status. */
    public StatusJogo mStatus;
    public String mStatusText;
    /** Null when not played. */
    public JogoResultado mJogoResultado;
    public Adversario mJogoAdv1 = new Adversario();
    public Adversario mJogoAdv2 = new Adversario();
    /** Phase id (see FaseHelper). */
    public String mNivel;
    /** Group name; empty outside the group phase. */
    public String mGrupo;
    public String mJogoNome;
    /** Id of the game whose winner plays this one. */
    public String mPaiId;
    /** Names of the games whose winners play this one. */
    public String mJogoChildNome1;
    public String mJogoChildNome2;
    public String mGinasioId;
    private boolean mSpecialUI;

    public static DisplayJogo fromJson(JSONObject json) {
        DisplayJogo jogo = new DisplayJogo();
        jogo.mJogoId = json.optString("ID");
        jogo.mModalidadeEvtId = json.optString("evtModID");
        jogo.mModalidadeIdFromServer = json.optString("modalidadeID");
        jogo.mModalidade = jogo.mModalidadeNome = json.optString("modalidade");
        jogo.mSexoNomeExibicao = json.optString("sexo");
        jogo.mDivisaoId = json.optString("divisaoID");
        jogo.mDivisaoName = json.optString("divisao");
        jogo.mData = json.optString("data");
        for (StatusJogo status : StatusJogo.values()) {
            if (status.name().equals(json.optString("status"))) {
                jogo.mStatus = status;
            }
        }
        jogo.mStatusText = json.optString("statusTexto");
        jogo.mJogoResultado = JogoResultado.fromJson(json);
        jogo.mJogoAdv1 = Adversario.fromJson(json.optJSONObject("uni1"));
        jogo.mJogoAdv2 = Adversario.fromJson(json.optJSONObject("uni2"));
        jogo.mNivel = json.optString("nivel");
        jogo.mGrupo = json.optString("grupo");
        jogo.mJogoNome = json.optString("nome");
        jogo.mPaiId = json.optString("paiID");
        jogo.mGinasioId = json.optString("ginasioID");
        return jogo;
    }

    /** A special game, shown in the generic row and opened in its own screen. */
    public static DisplayJogo fromSpecial(SpecialGame special) {
        DisplayJogo jogo = fromJson(special.mJson);
        jogo.mHasTime = jogo.mSpecialUI = true;
        return jogo;
    }

    public boolean hasSpecialUI() {
        return mSpecialUI;
    }
}
