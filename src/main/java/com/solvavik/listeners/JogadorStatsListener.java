package com.solvavik.listeners;

/**
 * Next/previous player of the statistics dialog.
 */
public interface JogadorStatsListener {
    void onNext();

    void onPrevious();
}
