package com.solvavik.base;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * JsonLoaderFragment whose result (null on failure) reaches onResponse.
 */
public abstract class BaseLoaderFragment extends JsonLoaderFragment {

    /**
     * args must hold "URL_KEY"; the load starts once the view exists.
     */
    public void startLoader(Bundle args, int loaderId) {
        setLoaderArguments(args, loaderId);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        onResponse(json);
    }

    protected abstract void onResponse(JSONObject response);
}
