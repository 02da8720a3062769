package com.solvavik.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A partner of the event (a local/getLocais row with tipo "parceiro").
 */
public class Parceiro {

    @SerializedName("ID")
    public String mId;
    @SerializedName("nome")
    public String mNome;

    /** Replaces the event's stored partners. */
    public static void insertAll(List<Parceiro> locais, String eventoId) {
        ModelStore.insertAll(Parceiro.class, locais, eventoId);
    }

    public static List<Parceiro> getAll(String eventoId) {
        return ModelStore.getAll(Parceiro.class, eventoId);
    }
}
