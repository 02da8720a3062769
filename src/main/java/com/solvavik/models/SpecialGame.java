package com.solvavik.models;

import org.json.JSONObject;

/**
 * A contest without two teams, e.g. a chess round (evento/getDisputas row).
 */
public class SpecialGame {

    public String mData;
    public String mEvtModalidadeId;
    /** The row, read again by DisplayJogo.fromSpecial. */
    JSONObject mJson;

    public static SpecialGame fromJson(JSONObject json) {
        SpecialGame game = new SpecialGame();
        game.mData = json.optString("data");
        game.mEvtModalidadeId = json.optString("evtModID");
        game.mJson = json;
        return game;
    }
}
