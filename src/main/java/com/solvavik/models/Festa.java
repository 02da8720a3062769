package com.solvavik.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A party of the event (a local/getLocais row with tipo "festa").
 */
public class Festa {

    @SerializedName("ID")
    public String mId;
    @SerializedName("nome")
    public String mNome;

    /** Replaces the event's stored parties. */
    public static void insertAll(List<Festa> locais, String eventoId) {
        ModelStore.insertAll(Festa.class, locais, eventoId);
    }

    public static List<Festa> getAll(String eventoId) {
        return ModelStore.getAll(Festa.class, eventoId);
    }
}
