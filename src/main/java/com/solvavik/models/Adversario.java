package com.solvavik.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * A team of a game: its university, and in a detailed game its players and markings.
 */
public class Adversario implements Serializable {

    /** University id; the same value as mEvtUniId. */
    public String mId;
    public String mEvtUniId;
    public String mNome;
    public String mLogoUrl;
    public String mCor;
    public List<Jogador> mJogadores;
    public List<Marcacao> mMarcacoes;
    private boolean mDefined;

    /** Whether a game feeding this slot has been linked (see FasesTask). */
    public boolean isDefined() {
        return mDefined;
    }

    public void setDefined(boolean defined) {
        mDefined = defined;
    }

    /** A team from "uni1"/"uni2" or a "times" entry; an empty team when json is null. */
    static Adversario fromJson(JSONObject json) {
        Adversario time = new Adversario();
        if (json != null) {
            time.mId = time.mEvtUniId = json.optString("ID");
            time.mNome = json.optString("nome");
            time.mLogoUrl = json.optString("logo");
            time.mCor = json.optString("cor");
            Gson gson = new Gson();
            time.mJogadores = gson.fromJson(json.optString("jogadores", "[]"), new TypeToken<List<Jogador>>(){}.getType());
            time.mMarcacoes = gson.fromJson(json.optString("marcacoes", "[]"), new TypeToken<List<Marcacao>>(){}.getType());
        }
        return time;
    }
}
