package com.solvavik.models;

import java.io.Serializable;
import java.util.List;

/**
 * A marking type, e.g. goals (parsed by Gson: keys "ID", "nome").
 */
public class TipoMarcacao implements Serializable {

    public int ID;
    public String nome;

    /** Replaces the stored marking types (they belong to no event). */
    public static void insertAll(List<TipoMarcacao> tipos) {
        ModelStore.insertAll(TipoMarcacao.class, tipos, "");
    }

    public static List<TipoMarcacao> getAll() {
        return ModelStore.getAll(TipoMarcacao.class, "");
    }
}
