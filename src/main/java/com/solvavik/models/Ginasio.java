package com.solvavik.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A sports hall of the event (a local/getLocais row with tipo "ginasio").
 */
public class Ginasio {

    @SerializedName("ID")
    public String mId;
    @SerializedName("nome")
    public String mNome;

    /** Replaces the event's stored halls. */
    public static void insertAll(List<Ginasio> locais, String eventoId) {
        ModelStore.insertAll(Ginasio.class, locais, eventoId);
    }

    public static List<Ginasio> getAll(String eventoId) {
        return ModelStore.getAll(Ginasio.class, eventoId);
    }
}
