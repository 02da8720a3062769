/*
 * Receives the phases of a modality's table once they are loaded.
 */
package com.solvavik.listeners;

import com.solvavik.models.Fase;

import java.util.List;

public interface FaseListener {
    void onFasesLoaded(List<Fase> fases);
}
