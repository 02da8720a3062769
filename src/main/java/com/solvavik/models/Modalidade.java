package com.solvavik.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An event modality: one sport in one sex category and division (evento/getModalidades row).
 */
public class Modalidade {

    /** Event modality id (evtModID). */
    @SerializedName("ID")
    public String mId;
    /** Sport id, shared by the sport's modalities. */
    @SerializedName("modalidadeID")
    public String mModalidadeId;
    @SerializedName("nome")
    public String mNome;
    /** Played in knockout phases. */
    @SerializedName("chaveamento")
    public boolean mHasChaveamento;
    @SerializedName("sexo")
    public Sexo mSexo;
    @SerializedName("divisao")
    public Divisao mDivisao;

    public static List<Modalidade> fromJson(JSONObject json) throws JSONException {
        return new Gson().fromJson(json.getJSONArray("modalidades").toString(),
                new TypeToken<List<Modalidade>>(){}.getType());
    }

    /** Replaces the event's stored modalities. */
    public static void insertAll(List<Modalidade> modalidades, String eventoId) {
        ModelStore.insertAll(Modalidade.class, modalidades, eventoId);
    }

    public static List<Modalidade> getAll(String eventoId) {
        return ModelStore.getAll(Modalidade.class, eventoId);
    }
}
