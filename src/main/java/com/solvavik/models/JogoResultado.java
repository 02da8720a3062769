package com.solvavik.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The result of a game, told by winner and loser (a game's "resultado").
 */
public class JogoResultado implements Serializable {

    public String mPlacar;
    public String mUniVencedorId;
    public String mUniVencedorPontos;
    public String mUniPerdedorPontos;
    /** "normal", or "wo" for a walkover. */
    public String mTipo;
    public boolean hasPenalty;
    public String mUniVencedorPenalty;
    public String mUniPerdedorPenalty;
    public boolean hasSet;
    /** Set scores from the winner's side, and from the loser's. */
    public String mSetsText;
    public String mSetsTextInvert;
    /** A close game (the game's "acirrada"). */
    public boolean mAcirrada;

    /** The game's result, null when it has none. */
    static JogoResultado fromJson(JSONObject jogo) {
        JSONObject json = jogo.optJSONObject("resultado");
        if (json == null) {
            return null;
        }
        JogoResultado resultado = new JogoResultado();
        resultado.mPlacar = json.optString("placar");
        resultado.mUniVencedorId = json.optString("vencedorID");
        resultado.mUniVencedorPontos = json.optString("vencedorPontos");
        resultado.mUniPerdedorPontos = json.optString("perdedorPontos");
        resultado.mTipo = json.optString("tipo");
        resultado.hasPenalty = json.optBoolean("penalti");
        resultado.mUniVencedorPenalty = json.optString("vencedorPenalti");
        resultado.mUniPerdedorPenalty = json.optString("perdedorPenalti");
        resultado.hasSet = json.optBoolean("sets");
        resultado.mSetsText = json.optString("setsTexto");
        resultado.mSetsTextInvert = json.optString("setsTextoInvertido");
        resultado.mAcirrada = jogo.optBoolean("acirrada");
        return resultado;
    }
}
