/*
 * Single shared holder of one event's parceiros; reload replaces the list with what
 * Parceiro.getAll returns for the event id.
 */
package com.solvavik.helper;

import com.solvavik.models.Parceiro;

import java.util.ArrayList;
import java.util.List;

/**
 * The event's parceiros, read from the database.
 */
public class NoticiasHelper {

    private static final NoticiasHelper instance = new NoticiasHelper();

    /**
     * Stays empty until reload.
     */
    private List<Parceiro> parceiros = new ArrayList<>();

    public static NoticiasHelper getInstance() {
        return instance;
    }

    public void reload(String eventoId) {
        // Swaps the whole list, dropping earlier entries.
        parceiros = Parceiro.getAll(eventoId);
    }
}
