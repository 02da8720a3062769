/*
 * Builds universities from a JSON array of university rows and stores or reloads them per event
 * through ModelStore. ModelStore keeps each university as Gson JSON text, so every field, the
 * private one included, survives the round trip.
 */
package com.solvavik.models;

import com.solvavik.utils.ColorUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A university of the event (evento/getUniversidades row).
 */
public class Universidade {

    public String mId;
    public String mNome;
    public String mLogoUrl;
    /** Hex colour, e.g. "#ffcc00". */
    public String mCor;
    public int mCorTexto;
    /**
     * Gson serializes private fields by default, so this flag is kept by insertAll and comes back
     * from getAll.
     */
    private boolean mParticipante;

    /**
     * optString turns missing keys into "", and a missing participante becomes false. A non-object
     * element throws JSONException, and no list is returned.
     */
    public static List<Universidade> fromJson(JSONArray array) throws JSONException {
        List<Universidade> universidades = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Universidade universidade = new Universidade();
            universidade.mId = json.optString("ID");
            universidade.mNome = json.optString("nome");
            universidade.mLogoUrl = json.optString("logo");
            universidade.mCor = json.optString("cor");
            // corTexto is parsed once, here. An empty or missing value gives the default grey
            // #bdbdbd, and text that is not a colour makes Color.parseColor throw
            // IllegalArgumentException.
            universidade.mCorTexto = ColorUtils.parseColor(json.optString("corTexto"));
            universidade.mParticipante = json.optBoolean("participante");
            universidades.add(universidade);
        }
        return universidades;
    }

    /** Takes part in the competitions (not only a guest of the event). */
    public boolean isParticipant() {
        return mParticipante;
    }

    /** Replaces the event's stored universities. */
    public static void insertAll(List<Universidade> universidades, String eventoId) {
        // Deletes the event's stored rows and writes these in one transaction, so a failure leaves
        // the old rows.
        ModelStore.insertAll(Universidade.class, universidades, eventoId);
    }

    public static List<Universidade> getAll(String eventoId) {
        return ModelStore.getAll(Universidade.class, eventoId);
    }
}
