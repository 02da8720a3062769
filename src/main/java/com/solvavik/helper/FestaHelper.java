/*
 * Single shared holder of one event's festas; reload swaps in the list Festa.getAll returns for
 * that event id.
 */
package com.solvavik.helper;

import com.solvavik.models.Festa;

import java.util.ArrayList;
import java.util.List;

/**
 * The event's festas, read from the database.
 */
public class FestaHelper {

    private static final FestaHelper instance = new FestaHelper();

    /**
     * Empty until reload runs.
     */
    private List<Festa> festas = new ArrayList<>();

    public static FestaHelper getInstance() {
        return instance;
    }

    public void reload(String eventoId) {
        // The previous list is discarded entirely.
        festas = Festa.getAll(eventoId);
    }
}
