/*
 * Sorts a JSON array of place rows into four lists by each row's "tipo" string, and Gson builds
 * each row's class from that row's JSON text. createLocais only appends, so calling it twice on
 * one instance duplicates entries. The getters return the live lists rather than copies.
 */
package com.solvavik.models;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The event's places (local/getLocais), split by their "tipo".
 */
public class Locais {

    private final List<Ginasio> mGinasios = new ArrayList<>();
    private final List<Alojamento> mAlojamentos = new ArrayList<>();
    private final List<Festa> mFestas = new ArrayList<>();
    private final List<Parceiro> mParceiros = new ArrayList<>();

    public void createLocais(JSONArray locais) throws JSONException {
        Gson gson = new Gson();
        for (int i = 0; i < locais.length(); i++) {
            // getJSONObject throws JSONException on a non-object element; that ends the loop, and
            // the rows before it stay added.
            JSONObject local = locais.getJSONObject(i);
            // Gson reads text, so the org.json object is turned back into its JSON string first.
            String json = local.toString();
            // optString gives "" for a missing tipo. Rows whose tipo is missing or unknown match
            // no case and are dropped without notice.
            switch (local.optString("tipo")) {
                case "ginasio":
                    mGinasios.add(gson.fromJson(json, Ginasio.class));
                    break;
                case "alojamento":
                    mAlojamentos.add(gson.fromJson(json, Alojamento.class));
                    break;
                case "festa":
                    mFestas.add(gson.fromJson(json, Festa.class));
                    break;
                case "parceiro":
                    mParceiros.add(gson.fromJson(json, Parceiro.class));
                    break;
            }
        }
    }

    public List<Ginasio> getGinasios() {
        return mGinasios;
    }

    public List<Alojamento> getAlojamentos() {
        return mAlojamentos;
    }

    public List<Festa> getFestas() {
        return mFestas;
    }

    public List<Parceiro> getParceiros() {
        return mParceiros;
    }
}
