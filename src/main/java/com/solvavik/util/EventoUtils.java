package com.solvavik.util;

/**
 * Which parts of the statistics the event has.
 */
public class EventoUtils {

    public static boolean isAtletaEnabled() {
        return true;
    }

    public static boolean isUniversidadeEnabled() {
        return true;
    }
}
