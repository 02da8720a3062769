/*
 * Downloads the selected event's universities, preloads each logo through Glide and stores the
 * rows locally, all within run on the calling thread. get returns the succeeded flag without
 * waiting and isDone returns finished, while cancel and isCancelled return false, so cancelling
 * has no effect. Only parsing sets succeeded; storing the rows and the optional UniversidadeHelper
 * reload also need ApiClient to report no failure. A run that ends with succeeded false marks the
 * app sync as failed through KnApplication.setSyncFailed.
 */
package com.solvavik.tasks;

import android.util.Log;

import com.bumptech.glide.Glide;
import com.solvavik.general.KnApplication;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.models.Universidade;
import com.solvavik.network.ApiClient;
import com.solvavik.preferences.AppPreferences;

import java.util.List;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class UniversidadeLoader implements RunnableFuture
{
    private static final String tag = UniversidadeLoader.class.getSimpleName();

    /**
     * finished turns true at the end of every run, successful or not; succeeded is true only when
     * the response parsed.
     */
    boolean finished = false;
    boolean succeeded = false;
    boolean refreshHelper = false;

    /**
     * Update UniversidadeHelper if data is refreshed and this option is true
     */
    public void setRefreshHelper(final boolean refreshHelper)
    {
        this.refreshHelper = refreshHelper;
    }

    @Override
    public boolean cancel(final boolean mayInterruptIfRunning)
    {
        return false;
    }

    @Override
    public Object get()
    {
        // Does not block: before run completes, it returns false as a Boolean.
        return succeeded;
    }

    @Override
    public Object get(final long timeout, final TimeUnit unit)
    {
        // The timeout is ignored; the result equals get().
        return succeeded;
    }

    @Override
    public boolean isCancelled()
    {
        return false;
    }

    @Override
    public boolean isDone()
    {
        return finished;
    }

    @Override
    public void run()
    {
        Log.d(tag, "Started run..");
        final ApiClient apiClient = new ApiClient(20 * 1000);
        // The selected event id from AppPreferences.getSelectedEventoId() replaces the
        // placeholder token in the query string.
        final String contentUrl = "https://solvavik.grupokn.com.br/index.php?r=evento/getUniversidades&id=selected_evento_id"
                .replace("selected_evento_id", AppPreferences.getSelectedEventoId());

        final JSONArray data = apiClient.loadJsonArray(contentUrl, false);

        List<Universidade> universidades = null;
        // A null or empty response leaves universidades null and succeeded false, so the method
        // skips to the end and flags the sync as failed.
        if (data != null && data.length() > 0)
        {
            Log.d(tag, "Response : " + data.toString());
            try
            {
                universidades = Universidade.fromJson(data);
                succeeded = true;
            }
            catch (final JSONException e)
            {
                Log.e(tag, "Error : " + e.toString());
                succeeded = false;
            }
        }

        Log.d(tag, "After parse");
        Log.d(tag, "starting universidade logo download");
        if (null != universidades)
        {
            for (final Universidade u : universidades)
            {
                Log.d(tag, "will start download for universidade: " + u.mNome);
                // preload(300, 300) loads each resolved logo URL into Glide's cache at that size,
                // without a target view.
                Glide.with(KnApplication.getInstance().getApplicationContext()).load(ApiClient.resolveUrl(u.mLogoUrl)).preload(300, 300);
            }

            Log.d(tag, "universidade logo download finished");

            // Logo downloads above run regardless; storing rows and refreshing the helper depend
            // on apiClient.hasFailed() being false.
            if (!apiClient.hasFailed())
            {
                // Read again here, so the rows are stored under whatever
                // AppPreferences.getSelectedEventoId() returns now.
                final String evento_id = AppPreferences.getSelectedEventoId();
                Universidade.insertAll(universidades, evento_id);
                if (refreshHelper)
                {
                    // Only with setRefreshHelper(true) is the in-memory helper reloaded, for the
                    // same event id.
                    UniversidadeHelper.getInstance().reload(evento_id);
                }
            }
        }
        finished = true;
        if (!succeeded) {
            KnApplication.setSyncFailed(true);
        }
    }
}
