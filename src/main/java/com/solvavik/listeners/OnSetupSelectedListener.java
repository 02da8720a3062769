package com.solvavik.listeners;

import com.solvavik.activity.tabela.TabelaActivity;

/**
 * A filter choice of the setup dialog: its type and the chosen position.
 */
public interface OnSetupSelectedListener {
    void onSetupSelected(TabelaActivity.TabelaSetupType type, int id);
}
