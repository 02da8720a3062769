package com.solvavik.helper;

import com.solvavik.models.TipoMarcacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the marking types stored in the database.
 */
public class CacheCleaner {

    private static final CacheCleaner instance = new CacheCleaner();

    private List<TipoMarcacao> tipos = new ArrayList<>();

    public static CacheCleaner getInstance() {
        return instance;
    }

    /**
     * True once marking types are cached.
     */
    public boolean isReady() {
        return !tipos.isEmpty();
    }

    /**
     * Null when no marking type has the id.
     */
    public TipoMarcacao getTipoMarcacao(String id) {
        for (TipoMarcacao tipo : tipos) {
            if (("" + tipo.ID).equals(id)) {
                return tipo;
            }
        }
        return null;
    }

    /**
     * Drops the cached marking types and reads the stored ones again.
     */
    public void clear() {
        tipos = TipoMarcacao.getAll();
    }
}
