package com.solvavik.base;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.solvavik.network.ApiClient;

import org.json.JSONArray;

/**
 * Loads the JSON array at the "URL_KEY" argument off the main thread once the view exists, and on
 * each reload(); the result (null on failure) reaches onJsonLoaded only while the fragment is added.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * args must hold "URL_KEY"; they become the fragment's arguments.
     */
    public void setLoaderArguments(Bundle args, int loaderId) {
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reload();
    }

    public void reload() {
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... urls) {
                return load(new ApiClient(), urls[0]);
            }

            @Override
            protected void onPostExecute(Object json) {
                if (isAdded()) {
                    deliver(json);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getArguments().getString("URL_KEY"));
    }

    /**
     * Runs off the main thread.
     */
    Object load(ApiClient client, String url) {
        return client.getJsonArray(url);
    }

    void deliver(Object json) {
        onJsonLoaded((JSONArray) json);
    }

    protected void onJsonLoaded(JSONArray jsonArray) {
    }
}
