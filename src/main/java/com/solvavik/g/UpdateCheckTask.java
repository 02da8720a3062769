/*
 * Checks in the background whether the server lists an update for the installed version code, and
 * reports the outcome to an UpdateListener. doInBackground runs fetchUpdate, which downloads the
 * version list for the selected event, parses it with Gson and picks an entry through
 * findUpdateForVersion. onPostExecute then passes that entry to deliverResult on the main thread.
 * A non-null entry reaches onUpdateResult, while a null entry and a cancelled task both reach
 * onUpdateError.
 */
package com.solvavik.g;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvavik.general.KnApplication;
import com.solvavik.models.UpdateResult;
import com.solvavik.network.ApiClient;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.utils.GeneralUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class UpdateCheckTask extends AsyncTask<String, Void, UpdateResult> {

    private static final String tag = UpdateCheckTask.class.getSimpleName();
    private UpdateListener listener;

    public UpdateCheckTask(final UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Looks only at entries whose getVersao equals versionCode. A CRITICA entry is returned at
     * once and ends the scan; otherwise the last match wins. For matches [normal A, normal B] the
     * result is B; for [normal A, CRITICA C, normal D] it is C. A list that
     * GeneralUtils.isNotEmpty rejects, or a list with no match, gives null.
     */
    private UpdateResult findUpdateForVersion(final List<UpdateResult> results, final int versionCode)
    {
        if (GeneralUtils.isNotEmpty(results))
        {
            UpdateResult found = null;
            for (final UpdateResult u : results)
            {
                if (versionCode == u.getVersao())
                {
                    if (u.getTipo() == UpdateResult.UpdateTypes.CRITICA)
                    {
                        found = u;
                        break;
                    }
                    else
                    {
                        found = u;
                    }
                }
            }

            return found;
        }

        return null;
    }

    protected UpdateResult fetchUpdate(final String... urls)
    {
        final String eventoID = AppPreferences.getSelectedEventoId();
        String contentUrl = "https://solvavik.grupokn.com.br/index.php?r=eventoApp/getVersions&json={\"eventoID\":selected_evento_id}"
                .replace("selected_evento_id", eventoID);
        final ApiClient client = new ApiClient();
        final JSONArray data = client.getJsonArray(contentUrl);
        List<UpdateResult> results = null;
        // A null or empty array leaves results null, which findUpdateForVersion turns into a null
        // result and so into an onUpdateError call.
        if (data != null && data.length() > 0)
        {
            final Gson gson = new Gson();
            final Type listType = new TypeToken<List<UpdateResult>>() {
            }.getType();
            results = gson.fromJson(data.toString(), listType);
        }

        final Context ctx = KnApplication.getInstance().getApplicationContext();
        // This is zero when the package info cannot be read, so then only an entry with versao 0
        // could match.
        final int versionCode = KnApplication.getVersionCode(ctx);
        return findUpdateForVersion(results, versionCode);
    }

    protected void deliverResult(UpdateResult result)
    {
        Log.d(tag, "onPostExecute : " + result);
        if (null != listener)
        {
            if (null != result)
            {
                listener.onUpdateResult(result);
            }
            else
            {
                listener.onUpdateError();
            }
        }
    }

    @Override
    protected UpdateResult doInBackground(String... urls)
    {
        return fetchUpdate(urls);
    }

    /**
     * Notifies the listener of an error when the task is cancelled
     */
    @Override
    protected void onCancelled()
    {
        Log.d(tag, "onCancelled");
        if (null != listener)
        {
            listener.onUpdateError();
        }
    }

    /**
     * Delivers the result found in the background to the listener
     */
    @Override
    protected void onPostExecute(UpdateResult result) {
        deliverResult(result);
    }
}
