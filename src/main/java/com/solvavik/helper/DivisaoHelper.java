package com.solvavik.helper;

import com.solvavik.models.Divisao;
import com.solvavik.models.Modalidade;
import com.solvavik.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The divisoes found in the event's modalidades, and the one selected on each page: the
 * Calendario's as its id under "settings_div_calendar_selected", the Tabela's (tabela true) as a
 * position.
 */
public class DivisaoHelper {

    private static final String CALENDARIO_KEY = "settings_div_calendar_selected";
    private static final DivisaoHelper instance = new DivisaoHelper();

    private List<Divisao> divisoes = new ArrayList<>();
    private int tabelaSelected;

    public static DivisaoHelper getInstance() {
        return instance;
    }

    public void reload(String eventoId) {
        List<Divisao> list = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (Modalidade m : Modalidade.getAll(eventoId)) {
            if (ids.add(m.mDivisao.mId)) {
                list.add(m.mDivisao);
            }
        }
        Collections.sort(list, new Comparator<Divisao>() {
            @Override
            public int compare(Divisao left, Divisao right) {
                return left.mNome.compareToIgnoreCase(right.mNome);
            }
        });
        divisoes = list;
    }

    /**
     * True with more than one divisao, or with one when allowSingle is true.
     */
    public boolean isEnabled(boolean allowSingle) {
        return divisoes.size() > (allowSingle ? 0 : 1);
    }

    public List<Divisao> getDivisoes() {
        return divisoes;
    }

    /**
     * Null when no divisao has the id.
     */
    public Divisao getDivisao(String id) {
        for (Divisao d : divisoes) {
            if (d.mId.equals(id)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Null when the position is out of range.
     */
    public Divisao getDivisao(int position) {
        return position >= 0 && position < divisoes.size() ? divisoes.get(position) : null;
    }

    /**
     * Null when no divisao has the id.
     */
    public String getDivisaoNome(String id) {
        Divisao d = getDivisao(id);
        return d != null ? d.mNome : null;
    }

    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (Divisao d : divisoes) {
            names.add(d.mNome);
        }
        return names;
    }

    /**
     * Position in getNames of the selected divisao, -1 when the Calendario has none.
     */
    public int getSelected(boolean tabela) {
        return tabela ? tabelaSelected : divisoes.indexOf(getDivisao(AppPreferences.getString(CALENDARIO_KEY, "-1")));
    }

    public void setSelected(int position, boolean tabela) {
        if (tabela) {
            tabelaSelected = position;
        } else {
            Divisao d = getDivisao(position);
            AppPreferences.putString(CALENDARIO_KEY, d != null ? d.mId : "-1");
        }
    }
}
