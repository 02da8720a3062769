package com.solvavik.models;

import com.google.gson.JsonArray;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A group of the group phase with its standings and games (parsed by Gson).
 */
public class JogoFaseGrupo {

    String nome;
    List<Classificacao> universidades;
    /** The group's games (turned into DisplayJogo by Fase.addGrupoJogos). */
    JsonArray jogos;

    /** Standings row. */
    static class Classificacao {
        String nome;
        String logo;
        int pontos;
    }

    /** Most points first. */
    public void sortUniversidades() {
        Collections.sort(universidades, (left, right) -> right.pontos - left.pontos);
    }

    /** By group name. */
    public static class JogoFaseGrupoComparator implements Comparator<JogoFaseGrupo> {
        @Override
        public int compare(JogoFaseGrupo left, JogoFaseGrupo right) {
            return left.nome.compareTo(right.nome);
        }
    }
}
