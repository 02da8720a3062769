package com.solvavik.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One marking (goal, foul…) of a player in a detailed game.
 */
public class Marcacao implements Serializable {

    /** The TipoMarcacao id. */
    @SerializedName("tipoID")
    public int mTipoId;
    /** The Jogador.mJogadorJogoId. */
    @SerializedName("jogadorJogoID")
    public String mJogadorId;
}
