package com.solvavik.helper;

import com.solvavik.models.Modalidade;
import com.solvavik.models.Sexo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The sexos found in the event's modalidades, and the position of the one selected on the Tabela
 * (tabela true) and on the Calendario.
 */
public class SexoHelper {

    private static final SexoHelper instance = new SexoHelper();

    private List<Sexo> sexos = new ArrayList<>();
    private int tabelaSelected;
    private int calendarioSelected;

    public static SexoHelper getInstance() {
        return instance;
    }

    public void reload(String eventoId) {
        List<Sexo> list = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (Modalidade m : Modalidade.getAll(eventoId)) {
            if (ids.add(m.mSexo.mId)) {
                list.add(m.mSexo);
            }
        }
        Collections.sort(list, new Comparator<Sexo>() {
            @Override
            public int compare(Sexo left, Sexo right) {
                return left.mNome.compareToIgnoreCase(right.mNome);
            }
        });
        sexos = list;
    }

    /**
     * True when the event has more than one sexo.
     */
    public boolean isEnabled() {
        return sexos.size() > 1;
    }

    /**
     * Null when the position is out of range.
     */
    public Sexo getSexo(int position) {
        return position >= 0 && position < sexos.size() ? sexos.get(position) : null;
    }

    public int getSelected(boolean tabela) {
        return tabela ? tabelaSelected : calendarioSelected;
    }

    public void setSelected(int position, boolean tabela) {
        if (tabela) {
            tabelaSelected = position;
        } else {
            calendarioSelected = position;
        }
    }

    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (Sexo s : sexos) {
            names.add(s.mNome);
        }
        return names;
    }
}
