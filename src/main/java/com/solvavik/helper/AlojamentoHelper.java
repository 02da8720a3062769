/*
 * Single shared holder of one event's alojamentos; reload replaces the whole list with what
 * Alojamento.getAll returns for the given event id.
 */
package com.solvavik.helper;

import com.solvavik.models.Alojamento;

import java.util.ArrayList;
import java.util.List;

/**
 * The event's alojamentos, read from the database.
 */
public class AlojamentoHelper {

    private static final AlojamentoHelper instance = new AlojamentoHelper();

    /**
     * Empty until the first reload.
     */
    private List<Alojamento> alojamentos = new ArrayList<>();

    public static AlojamentoHelper getInstance() {
        return instance;
    }

    public void reload(String eventoId) {
        // Replaces, not merges, so another event's entries are dropped.
        alojamentos = Alojamento.getAll(eventoId);
    }
}
