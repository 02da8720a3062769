package com.solvavik.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A player of a team in a detailed game.
 */
public class Jogador implements Serializable {

    @SerializedName("ID")
    public String mId;
    @SerializedName("evtUniID")
    public String mEventoUniId;
    @SerializedName("nome")
    public String mNome;
    /** Shirt number. */
    @SerializedName("numero")
    public String mNumero;
    /** The player's id in this game, as the markings name it. */
    @SerializedName("jogadorJogoID")
    public String mJogadorJogoId;
}
