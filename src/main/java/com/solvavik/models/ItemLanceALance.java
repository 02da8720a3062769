package com.solvavik.models;

import com.solvavik.utils.ColorUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One play of a game's play by play, or a time marker (getMudou()).
 */
public class ItemLanceALance {

    private String mTime;
    private String mDescricao;
    private String mTempo;
    private boolean mMudou;
    private int mColor;

    /** The game's plays in order; teamA and teamB name its two teams. */
    public static List<ItemLanceALance> fromJogo(String teamA, String teamB, DetailedJogo jogo) {
        List<ItemLanceALance> lances = new ArrayList<>();
        for (int i = 0; jogo.mLances != null && i < jogo.mLances.length(); i++) {
            JSONObject json = jogo.mLances.optJSONObject(i);
            ItemLanceALance lance = new ItemLanceALance();
            lance.mTime = json.optString("time");
            lance.mDescricao = json.optString("descricao");
            lance.mTempo = json.optString("tempo");
            lance.mMudou = json.optBoolean("mudou");
            if (!"GENERAL".equals(lance.mTime)) {
                lance.mColor = ColorUtils.parseColor(jogo.mTimes.get("A".equals(lance.mTime) ? 0 : 1).mCor);
            }
            lances.add(lance);
        }
        return lances;
    }

    /** A time marker rather than a play. */
    public boolean getMudou() {
        return mMudou;
    }

    /** May hold HTML; "name<br/>description". */
    public String getDescricao() {
        return mDescricao;
    }

    /** "A", "B" or "GENERAL". */
    public String getTime() {
        return mTime;
    }

    /** The team's colour. */
    public int getColor() {
        return mColor;
    }

    public String getTempo() {
        return mTempo;
    }
}
