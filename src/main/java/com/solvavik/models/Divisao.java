package com.solvavik.models;

import com.google.gson.annotations.SerializedName;

/**
 * The division of an event modality.
 */
public class Divisao {

    @SerializedName("ID")
    public String mId;
    @SerializedName("nome")
    public String mNome;
}
