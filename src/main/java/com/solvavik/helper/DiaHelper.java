package com.solvavik.helper;

import com.solvavik.models.Dia;
import com.solvavik.models.DisplayJogo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps in memory the event's games (set after an unfiltered Calendario load) and the special
 * games SpecialGamesTask fetches, and groups them into days.
 */
public class DiaHelper {

    private static final DiaHelper instance = new DiaHelper();

    private List<DisplayJogo> jogos = new ArrayList<>();
    private List<DisplayJogo> specialGames = new ArrayList<>();
    private List<DisplayJogo> liveSpecialGames = new ArrayList<>();

    public static DiaHelper getInstance() {
        return instance;
    }

    /**
     * All games of the event.
     */
    public void setJogos(List<DisplayJogo> jogos) {
        this.jogos = jogos;
    }

    public List<DisplayJogo> getJogos() {
        return jogos;
    }

    /**
     * Every dated special game, one per modalidade.
     */
    public void setSpecialGames(List<DisplayJogo> specialGames) {
        this.specialGames = specialGames;
    }

    /**
     * The special games in progress, one per modalidade.
     */
    public void setLiveSpecialGames(List<DisplayJogo> liveSpecialGames) {
        this.liveSpecialGames = liveSpecialGames;
    }

    /**
     * The special games in progress, for the live games list.
     */
    public List<DisplayJogo> getLiveSpecialGames() {
        return liveSpecialGames;
    }

    /**
     * The games are kept in memory as they are set, and grouped into days when asked for
     * (getDiasByModalidade): there is nothing to read again.
     */
    public void reload() {
    }

    /**
     * Days of the games (special ones included) of the modalidade whose evtModID is given.
     */
    public List<Dia> getDiasByModalidade(String modalidadeId) {
        List<DisplayJogo> list = new ArrayList<>();
        for (DisplayJogo jogo : getAllJogos()) {
            if (modalidadeId.equals(jogo.mModalidadeEvtId)) {
                list.add(jogo);
            }
        }
        return Dia.groupByDay(list);
    }

    private List<DisplayJogo> getAllJogos() {
        List<DisplayJogo> all = new ArrayList<>(jogos);
        all.addAll(specialGames);
        return all;
    }
}
