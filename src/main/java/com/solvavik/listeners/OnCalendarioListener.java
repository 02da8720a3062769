/*
 * Receives the calendar days, each with its games, once loaded.
 */
package com.solvavik.listeners;

import com.solvavik.models.Dia;

import java.util.List;

public interface OnCalendarioListener {
    void onDiasLoaded(List<Dia> dias);
}
