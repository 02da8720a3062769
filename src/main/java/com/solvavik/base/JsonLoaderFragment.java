package com.solvavik.base;

import com.solvavik.network.ApiClient;

import org.json.JSONObject;

/**
 * BaseFragment for a JSON object: the result (null on failure) reaches onDataLoaded.
 */
public abstract class JsonLoaderFragment extends BaseFragment {

    @Override
    Object load(ApiClient client, String url) {
        return client.loadJsonObject(url, false);
    }

    @Override
    void deliver(Object json) {
        onDataLoaded((JSONObject) json);
    }

    protected abstract void onDataLoaded(JSONObject json);
}
