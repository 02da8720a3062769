package com.solvavik.helper;

import com.solvavik.general.KnApplication;
import com.solvavik.models.Universidade;
import com.solvavik.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The event's universidades, and the one the Calendario filters by, kept as its id under
 * "settings_uni_calendar_selected" (the user's own universidade until one is chosen).
 */
public class UniversidadeHelper {

    private static final String CALENDARIO_KEY = "settings_uni_calendar_selected";
    private static final UniversidadeHelper instance = new UniversidadeHelper();

    private List<Universidade> universidades = new ArrayList<>();

    public static UniversidadeHelper getInstance() {
        return instance;
    }

    public void reload(String eventoId) {
        universidades = Universidade.getAll(eventoId);
    }

    /**
     * True when the event has universidades.
     */
    public boolean isEnabled() {
        return !universidades.isEmpty();
    }

    public List<Universidade> getUniversidades() {
        return universidades;
    }

    /**
     * Null when no universidade has the id.
     */
    public Universidade getUniversidade(String id) {
        for (Universidade u : universidades) {
            if (u.mId.equals(id)) {
                return u;
            }
        }
        return null;
    }

    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (Universidade u : universidades) {
            names.add(u.mNome);
        }
        return names;
    }

    /**
     * -1 when the selected universidade is not in the list.
     */
    public int getSelectedIndex() {
        return universidades.indexOf(getUniversidade(AppPreferences.getString(CALENDARIO_KEY,
                AppPreferences.getUniversidadeId(KnApplication.getInstance()))));
    }

    /**
     * Stores and returns the universidade at index; null, storing nothing, when out of range.
     */
    public Universidade setSelected(int index) {
        if (index < 0 || index >= universidades.size()) {
            return null;
        }
        Universidade u = universidades.get(index);
        AppPreferences.putString(CALENDARIO_KEY, u.mId);
        return u;
    }
}
