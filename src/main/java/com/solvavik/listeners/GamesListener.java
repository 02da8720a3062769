/*
 * Receives the list of games once it has been loaded.
 */
package com.solvavik.listeners;

import com.solvavik.models.DisplayJogo;

import java.util.List;

public interface GamesListener {
    void onGamesLoaded(List<DisplayJogo> games);
}
