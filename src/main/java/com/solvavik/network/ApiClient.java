package com.solvavik.network;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.solvavik.general.KnApplication;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronous requests through KnApplication's Volley queue: call off the main thread. When the
 * system property solvavik.api.url (e.g. http://127.0.0.1:8123) is set, it replaces scheme and
 * host of every URL.
 */
public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();

    private final int timeoutMillis;
    private boolean failed;

    public ApiClient() {
        this(15 * 1000);
    }

    public ApiClient(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * The JSON array at url, null on failure.
     */
    public JSONArray getJsonArray(String url) {
        return loadJsonArray(url, true);
    }

    public JSONArray loadJsonArray(String url, boolean cache) {
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        return send(new JsonArrayRequest(resolveUrl(url), future, future), future, cache);
    }

    public JSONObject loadJsonObject(String url, boolean cache) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        return send(new JsonObjectRequest(resolveUrl(url), future, future), future, cache);
    }

    /**
     * POSTs the params as a form; the JSON object answered, null on failure.
     */
    public JSONObject postForm(String url, final Map<String, String> params) {
        RequestFuture<String> future = RequestFuture.newFuture();
        String answer = send(new StringRequest(Request.Method.POST, resolveUrl(url), future, future) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        }, future, false);
        try {
            return answer == null ? null : new JSONObject(answer);
        } catch (JSONException e) {
            failed = true;
            return null;
        }
    }

    /**
     * Whether the last request failed (error or no answer in time).
     */
    public boolean hasFailed() {
        return failed;
    }

    private <T> T send(Request<T> request, RequestFuture<T> future, boolean cache) {
        request.setShouldCache(cache);
        // One try, for as long as this client waits.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, 0, 1f));
        KnApplication.getInstance().addToRequestQueue(request);
        try {
            T result = future.get(timeoutMillis, TimeUnit.MILLISECONDS);
            failed = false;
            return result;
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Log.e(TAG, request.getUrl() + " : " + e);
            failed = true;
            return null;
        }
    }

    /**
     * url with scheme and host replaced by the solvavik.api.url property, when set; the characters
     * a URL may not hold ({ } " and space) are then percent-encoded.
     */
    public static String resolveUrl(String url) {
        String base = System.getProperty("solvavik.api.url");
        int scheme = url == null ? -1 : url.indexOf("://");
        if (TextUtils.isEmpty(base) || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        return base + rest.replace(" ", "%20").replace("\"", "%22").replace("{", "%7B").replace("}", "%7D");
    }
}
