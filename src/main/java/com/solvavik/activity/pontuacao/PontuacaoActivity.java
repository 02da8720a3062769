package com.solvavik.activity.pontuacao;

import com.solvavik.general.KnActivity;

/**
 * Scores screen; only named by KnActivity's drawer mapping.
 */
public class PontuacaoActivity extends KnActivity {
}
