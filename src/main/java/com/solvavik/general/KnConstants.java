/*
 * Holds the LoaderIds enum of loader identifiers. ID_UNKNOWN is declared first, so it has ordinal
 * 0, and reordering the constants shifts the others.
 */
package com.solvavik.general;

public class KnConstants
{
    public enum LoaderIds
    {
        ID_UNKNOWN,
        SETUP,
        PONTUACAO,
        PONTUACAO_DIVISAO,
        JOGOS,
        GINASIO,
        TORCIDOMETRO,
        JOGO,
        JOGO_TEMPO_REAL,
        JOGO_ESTATISTICA,
        JOGO_JOGADOR_ESTATISTICA,
        CALENDARIO,
        CALENDARIO_ITEM,
        TABELA,
        ESTATISTICA,
        ESTATISTICA_ITEM,
        JOGO_ESPECIFICO,
        NOTICIAS,
        CHAT,
        HOME
    }
}
