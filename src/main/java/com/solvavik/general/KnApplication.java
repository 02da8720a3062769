/*
 * Application subclass that holds process-wide state: a static instance set in onCreate, a lazily
 * built Volley request queue, Firebase Analytics, a static image cache cleared on low memory, and
 * a static sync-failed flag. onCreate initialises ActiveAndroid, ActivityResultHandler, analytics
 * and sync, and reloads the data helpers for a stored event id that passes IdValidator. It then
 * installs the ViewPump font interceptor and clears the flag. getInstance returns null until
 * onCreate has run, and getStringById then throws NullPointerException.
 */
package com.solvavik.general;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvavik.cav2020.R;
import com.solvavik.h.IdValidator;
import com.solvavik.helper.ActivityResultHandler;
import com.solvavik.helper.AlojamentoHelper;
import com.solvavik.helper.CacheCleaner;
import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.FestaHelper;
import com.solvavik.helper.GinasioHelper;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.helper.NoticiasHelper;
import com.solvavik.helper.SexoHelper;
import com.solvavik.helper.SyncHelper;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.i.ImageCache;
import com.solvavik.preferences.AppPreferences;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class KnApplication extends Application
{
    /**
     * Tag usada nos logs gerados por esta classe
     */
    private static final String tag = KnApplication.class.getSimpleName();
    private static ImageCache imageCache = new ImageCache();
    private static boolean syncFailed;
    private FirebaseAnalytics analytics;
    private RequestQueue requestQueue;
    private static KnApplication instance;
    /**
     * Returns 0 when the package info cannot be read; UpdateCheckTask compares this value with the
     * server's entries.
     */
    public static int getVersionCode(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (final Exception e) {
            versionCode = 0;
        }
        return versionCode;
    }

    public static synchronized KnApplication getInstance() {
        return instance;
    }

    public static String getStringById(int id)
    {
        return instance.getString(id);
    }

    public void logEvent(final Activity activity, final String event)
    {
        // Does nothing before onCreate has obtained the analytics instance.
        if (analytics != null)
        {
            analytics.setCurrentScreen(activity, event, null);
        }
    }

    public static void setSyncFailed(final boolean syncFailed) {
        KnApplication.syncFailed = syncFailed;
    }

    /**
     * On failure, the empty string is joined with getVersionCode, so a code of 42 gives "42" and
     * an unreadable one gives "0".
     */
    public static String getVersionName(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (final Exception e) {
            versionName += getVersionCode(context);
        }
        return versionName;
    }

    public static boolean isSyncFailed() {
        return syncFailed;
    }

    /**
     * Adds the specified request to the global queue, tagged with the default tag.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Every request shares the class tag, so a Volley cancelAll with this tag drops all of
        // them at once.
        req.setTag(tag);

        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // load on older releases.
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * Returns a INSTANCE of the request queue
     * @return Volley request queue
     */
    public RequestQueue getRequestQueue() {
        // Built on first use from the application context; later calls return the same queue.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        return requestQueue;
    }

    public void clearRequestCache() {
        // Clears the cached responses of the shared queue, creating the queue first if needed.
        getRequestQueue().getCache().clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so code reached from the calls below can already use getInstance.
        instance = this;
        ActiveAndroid.initialize(this);
        ActivityResultHandler.getInstance().init();
        analytics = FirebaseAnalytics.getInstance(this);
        SyncHelper.getInstance().startSync();

        final String id = AppPreferences.getSelectedEventoId();
        // Helpers and cache cleanup run only when the stored event id passes IdValidator.isValid;
        // otherwise they are skipped here.
        if (IdValidator.isValid(id))
        {
            UniversidadeHelper.getInstance().reload(id);
            GinasioHelper.getInstance().reload(id);
            AlojamentoHelper.getInstance().reload(id);
            FestaHelper.getInstance().reload(id);
            NoticiasHelper.getInstance().reload(id);
            ModalidadeHelper.getInstance().reload(id);
            SexoHelper.getInstance().reload(id);
            DivisaoHelper.getInstance().reload(id);
            CacheCleaner.getInstance().clear();
        }

        // Pairs with the ViewPumpContextWrapper in KnActivity.attachBaseContext, which applies
        // proxima_regular.otf as the default font to inflated views.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("proxima_regular.otf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        syncFailed = false;
    }

    @Override
    public void onLowMemory()
    {
        Log.d(tag, "onLowMemory");
        // Drops cached images before the framework's own low-memory handling runs.
        if (imageCache != null)
        {
            imageCache.clear();
        }
        super.onLowMemory();
    }
}
