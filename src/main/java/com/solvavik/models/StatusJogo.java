package com.solvavik.models;

import com.solvavik.cav2020.R;

/**
 * State of a game as the server sends it.
 */
public enum StatusJogo {
    ANDAMENTO(R.string.status_jogo_andamento),
    FINALIZADO(R.string.status_jogo_finalizado),
    DEFINIDO(R.string.status_jogo_definido),
    INDEFINIDO(R.string.status_jogo_indefinido);

    private final int mStringId;

    StatusJogo(int stringId) {
        mStringId = stringId;
    }

    /** The label's string resource. */
    public int getStringId() {
        return mStringId;
    }

    public boolean isGameNotStarted() {
        return this == DEFINIDO || this == INDEFINIDO;
    }
}
