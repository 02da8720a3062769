package com.solvavik.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The event's statistics, by sport and by event modality.
 */
public class EstatisticaUI {

    private List<Estatistica.EstMod> mEstatisticas;

    /** Null when there is no answer. */
    public static EstatisticaUI fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        EstatisticaUI estatisticaUI = new EstatisticaUI();
        estatisticaUI.mEstatisticas = new Gson().fromJson(json.optString("estatisticas", "[]"),
                new TypeToken<List<Estatistica.EstMod>>(){}.getType());
        return estatisticaUI;
    }

    /** The first entry of each sport, by name. */
    public List<Estatistica.EstMod> getEstatisticasUnicas() {
        List<Estatistica.EstMod> unicas = new ArrayList<>();
        List<String> modIds = new ArrayList<>();
        for (Estatistica.EstMod mod : mEstatisticas) {
            if (!modIds.contains(mod.getModID())) {
                modIds.add(mod.getModID());
                unicas.add(mod);
            }
        }
        Collections.sort(unicas, (left, right) -> left.getNome().compareTo(right.getNome()));
        return unicas;
    }

    /** The sport's entries, one per sex and division. */
    public List<Estatistica.EstMod> getEstatisticasMod(String modID) {
        List<Estatistica.EstMod> mods = new ArrayList<>();
        for (Estatistica.EstMod mod : mEstatisticas) {
            if (mod.getModID().equals(modID)) {
                mods.add(mod);
            }
        }
        return mods;
    }
}
