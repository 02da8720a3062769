package com.solvavik.helper;

import com.solvavik.models.Ginasio;
import com.solvavik.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The event's ginasios, and the one the Calendario filters by, kept as its id under
 * "settings_gin_calendar_selected".
 */
public class GinasioHelper {

    private static final String CALENDARIO_KEY = "settings_gin_calendar_selected";
    private static final GinasioHelper instance = new GinasioHelper();

    private List<Ginasio> ginasios = new ArrayList<>();

    public static GinasioHelper getInstance() {
        return instance;
    }

    public void reload(String eventoId) {
        ginasios = Ginasio.getAll(eventoId);
    }

    /**
     * True with more than one ginasio, or with one when allowSingle is true.
     */
    public boolean isFilterAvailable(boolean allowSingle) {
        return ginasios.size() > (allowSingle ? 0 : 1);
    }

    /**
     * Null when no ginasio has the id.
     */
    public String getGinasioNome(String id) {
        for (Ginasio g : ginasios) {
            if (g.mId.equals(id)) {
                return g.mNome;
            }
        }
        return null;
    }

    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (Ginasio g : ginasios) {
            names.add(g.mNome);
        }
        return names;
    }

    /**
     * -1 when the selected ginasio is not in the list.
     */
    public int getSelectedIndex() {
        String id = AppPreferences.getString(CALENDARIO_KEY, "-1");
        for (int i = 0; i < ginasios.size(); i++) {
            if (ginasios.get(i).mId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A position out of range stores nothing.
     */
    public void setSelected(int position) {
        if (position >= 0 && position < ginasios.size()) {
            AppPreferences.putString(CALENDARIO_KEY, ginasios.get(position).mId);
        }
    }
}
