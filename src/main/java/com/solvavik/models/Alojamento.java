package com.solvavik.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A lodging of the event (a local/getLocais row with tipo "alojamento").
 */
public class Alojamento {

    @SerializedName("ID")
    public String mId;
    @SerializedName("nome")
    public String mNome;

    /** Replaces the event's stored lodgings. */
    public static void insertAll(List<Alojamento> locais, String eventoId) {
        ModelStore.insertAll(Alojamento.class, locais, eventoId);
    }

    public static List<Alojamento> getAll(String eventoId) {
        return ModelStore.getAll(Alojamento.class, eventoId);
    }
}
