/*
 * Groups games into calendar days: groupByDay sorts a copy of the games by parsed date, then walks
 * it once, starting a new Dia whenever a game's midnight differs from the last Dia's.
 */
package com.solvavik.models;

import com.solvavik.utils.DateParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The games of one calendar day.
 */
public class Dia {

    /** Midnight of the day, in millis. */
    public long mDateLong;
    public List<DisplayJogo> mJogos = new ArrayList<>();

    /** One Dia per calendar day, ascending; the games of a day in time order. */
    public static List<Dia> groupByDay(List<DisplayJogo> jogos) {
        // Sorting a copy keeps the caller's order; the walk only compares with the last Dia, so
        // without the sort one day could split into several Dias.
        List<DisplayJogo> sorted = new ArrayList<>(jogos);
        Collections.sort(sorted, (left, right) -> Long.compare(DateParser.toMillis(left.mData), DateParser.toMillis(right.mData)));
        List<Dia> dias = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (DisplayJogo jogo : sorted) {
            calendar.setTimeInMillis(DateParser.toMillis(jogo.mData));
            // Truncating to midnight in the default time zone makes 09:00 and 14:30 on one date
            // both give that date's 00:00, so they share a Dia.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Dia dia = dias.isEmpty() ? null : dias.get(dias.size() - 1);
            if (dia == null || dia.mDateLong != calendar.getTimeInMillis()) {
                dia = new Dia();
                dia.mDateLong = calendar.getTimeInMillis();
                dias.add(dia);
            }
            dia.mJogos.add(jogo);
        }
        return dias;
    }
}
