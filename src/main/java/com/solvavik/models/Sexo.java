package com.solvavik.models;

import com.google.gson.annotations.SerializedName;

/**
 * The sex category of an event modality.
 */
public class Sexo {

    @SerializedName("ID")
    public String mId;
    @SerializedName("nome")
    public String mNome;
    /** Short label, e.g. "Masc.". */
    @SerializedName("nomeExibicao")
    public String mNomeExibicao;
}
