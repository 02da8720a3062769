package com.solvavik.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvavik.utils.DateParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A game with its teams' players and markings and its play by play (site/tempoReal).
 */
public class DetailedJogo implements Serializable {

    public String mJogoId;
    public JogoResultado mJogoResultado;
    /** Team 1's university id. */
    public String mEventoUniversidadeId1;
    /** Team 1, team 2. */
    public List<Adversario> mTimes;
    /** Null when not known. */
    public List<TipoMarcacao> mTipoMarcacao;
    public String mModalidadeDisplay;
    public String mModalidadeNome;
    /** Event modality id. */
    public String mModalidadeId;
    public String mData;
    public StatusJogo mStatus;
    public String mFaseName;
    public String mSexo;
    public String mGinasioNome;
    public String mDivisaoName;
    /** Video URL, empty when none. */
    public String mStreamingUrl;
    /** The "lances" rows (see ItemLanceALance.fromJogo); serialized as their JSON text. */
    transient JSONArray mLances;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(mLances != null ? mLances.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String lances = (String) in.readObject();
        try {
            mLances = lances != null ? new JSONArray(lances) : null;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Null when the game's teams can't be read. */
    public static DetailedJogo fromJSON(JSONObject json) {
        DetailedJogo jogo = fromDisplayJogo(DisplayJogo.fromJson(json));
        try {
            JSONArray times = json.getJSONArray("times");
            jogo.mTimes = new ArrayList<>();
            for (int i = 0; i < times.length(); i++) {
                jogo.mTimes.add(Adversario.fromJson(times.getJSONObject(i)));
            }
            jogo.mEventoUniversidadeId1 = jogo.mTimes.get(0).mEvtUniId;
        } catch (JSONException e) {
            return null;
        }
        jogo.mTipoMarcacao = new Gson().fromJson(json.optString("tiposMarcacao", "[]"),
                new TypeToken<List<TipoMarcacao>>(){}.getType());
        jogo.mLances = json.optJSONArray("lances");
        jogo.mFaseName = json.optString("fase");
        jogo.mGinasioNome = json.optString("ginasio");
        jogo.mStreamingUrl = json.optString("transmissao");
        return jogo;
    }

    /** What a list row knows of the game (no players, markings or plays); null for null. */
    public static DetailedJogo fromDisplayJogo(DisplayJogo display) {
        if (display == null) {
            return null;
        }
        DetailedJogo jogo = new DetailedJogo();
        jogo.mJogoId = display.mJogoId;
        jogo.mJogoResultado = display.mJogoResultado;
        jogo.mEventoUniversidadeId1 = display.mJogoAdv1.mEvtUniId;
        jogo.mTimes = Arrays.asList(display.mJogoAdv1, display.mJogoAdv2);
        jogo.mModalidadeDisplay = jogo.mModalidadeNome = display.mModalidadeNome;
        jogo.mModalidadeId = display.mModalidadeEvtId;
        jogo.mData = display.mData;
        jogo.mStatus = display.mStatus;
        jogo.mSexo = display.mSexoNomeExibicao;
        jogo.mDivisaoName = display.mDivisaoName;
        return jogo;
    }

    /** The date in millis, null when undefined. */
    public Long getDate() {
        long millis = DateParser.toMillis(mData);
        return millis == 0 ? null : millis;
    }
}
