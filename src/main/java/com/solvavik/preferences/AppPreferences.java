/*
 * Reads and writes the app's settings in the default SharedPreferences. Methods with a Context use
 * it, and the others use KnApplication's instance; both reach the same per-package store. Every
 * setter uses apply(), so the value is visible in memory at once and written to disk in the
 * background. The university id, name, theme colour and text colour are stored as separate keys,
 * and getPrimaryColor, getAccentColor and ColorUtils derive the drawn colours from them.
 */
package com.solvavik.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.solvavik.general.KnApplication;
import com.solvavik.utils.ColorUtils;

/**
 * The app's settings, kept in the default SharedPreferences. Methods without a Context use the
 * application.
 */
public class AppPreferences {

    /**
     * Keys used by the typed accessors below. The generic getString/putString family takes raw
     * keys instead, such as "selected_evento_id" or the calendar filter keys read by
     * CalendarioLoadTask.
     */
    private static final String UNIVERSIDADE_ID = "settings_universidade_id";
    private static final String UNIVERSIDADE_NOME = "settings_universidade_nome";
    private static final String THEME_COLOR = "settings_theme_color";
    private static final String TEXT_COLOR = "settings_text_color";
    private static final String NOTIFICATION_START = "settings_notification_start";
    private static final String NOTIFICATION_END = "settings_notification_end";
    private static final String NOTIFICATION_NEWS = "settings_notification_news";
    private static final String NOTIFICATION_OTHERS = "settings_notification_others";
    private static final String REFRESH_TIME = "settings_refresh_time";
    private static final String LANGUAGE = "settings_language";
    private static final String FILTERS_APPLIED = "settings_filters_applied";
    private static final String CALENDAR_LEARNED = "settings_calendar_learned";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences prefs() {
        return prefs(KnApplication.getInstance());
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    /**
     * Unlike the other generic setters, this one needs a Context.
     */
    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * The event the app shows; "7" until another is stored.
     */
    public static String getSelectedEventoId() {
        // Returns "7" when no event id is stored. CommentPostTask sends this value as the
        // comment's eventoID.
        return getString("selected_evento_id", "7");
    }

    /**
     * The user's university (Universidade.mId), "" when none was chosen.
     */
    public static String getUniversidadeId(Context context) {
        // "" means no university was chosen. CalendarioLoadTask uses this value as the default
        // university filter.
        return prefs(context).getString(UNIVERSIDADE_ID, "");
    }

    public static void setUniversidadeId(Context context, String id) {
        prefs(context).edit().putString(UNIVERSIDADE_ID, id).apply();
    }

    public static String getUniversityName(Context context) {
        return prefs(context).getString(UNIVERSIDADE_NOME, "");
    }

    public static void setUniversityName(Context context, String name) {
        prefs(context).edit().putString(UNIVERSIDADE_NOME, name).apply();
    }

    /**
     * The chosen university's colour as hex, "" when none was chosen.
     */
    public static String getThemeColor(Context context) {
        // Stored as hex text. An empty value makes getPrimaryColor fall back to the default grey.
        return prefs(context).getString(THEME_COLOR, "");
    }

    public static void setThemeColor(Context context, String hex) {
        prefs(context).edit().putString(THEME_COLOR, hex).apply();
    }

    /**
     * The chosen university's text colour, white when none was chosen.
     */
    public static int getTextColor(Context context) {
        return prefs(context).getInt(TEXT_COLOR, Color.WHITE);
    }

    public static void setTextColor(Context context, int color) {
        prefs(context).edit().putInt(TEXT_COLOR, color).apply();
    }

    /**
     * The theme colour parsed, #bdbdbd when none was chosen.
     */
    public static int getPrimaryColor(Context context) {
        // For example, a stored "#ffcc00" gives 0xFFFFCC00, and a stored "" gives 0xFFBDBDBD
        // through ColorUtils' default.
        return ColorUtils.parseColor(getThemeColor(context));
    }

    /**
     * Colour drawn on the theme colour (tab indicator, selected tab): the university's text colour.
     */
    public static int getAccentColor(Context context) {
        // The accent is the same value as the text colour, so it defaults to white as well.
        return getTextColor(context);
    }

    public static boolean isStartNotificationEnabled(Context context) {
        // The four notification switches all read true until the user turns them off.
        return prefs(context).getBoolean(NOTIFICATION_START, true);
    }

    public static void setStartNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(NOTIFICATION_START, enabled).apply();
    }

    public static boolean isEndNotificationEnabled(Context context) {
        return prefs(context).getBoolean(NOTIFICATION_END, true);
    }

    public static void setEndNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(NOTIFICATION_END, enabled).apply();
    }

    public static boolean isNewsNotificationEnabled(Context context) {
        return prefs(context).getBoolean(NOTIFICATION_NEWS, true);
    }

    public static void setNewsNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(NOTIFICATION_NEWS, enabled).apply();
    }

    public static boolean isOthersNotificationEnabled(Context context) {
        return prefs(context).getBoolean(NOTIFICATION_OTHERS, true);
    }

    public static void setOthersNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(NOTIFICATION_OTHERS, enabled).apply();
    }

    /**
     * Auto-refresh interval in seconds, 0 = off.
     */
    public static int getRefreshTime(Context context) {
        // Reads 0, meaning off, when the key was never set.
        return prefs(context).getInt(REFRESH_TIME, 0);
    }

    public static void setRefreshTime(Context context, int seconds) {
        prefs(context).edit().putInt(REFRESH_TIME, seconds).apply();
    }

    /**
     * Language code ("pt", "en", "es"), "" for the device's language.
     */
    public static String getLanguage(Context context) {
        // An empty code means no language was chosen.
        return prefs(context).getString(LANGUAGE, "");
    }

    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString(LANGUAGE, language).apply();
    }

    /**
     * There is no typed getter for this key; it can only be read through getBoolean with its raw
     * key.
     */
    public static void setFiltersApplied(Context context, boolean applied) {
        prefs(context).edit().putBoolean(FILTERS_APPLIED, applied).apply();
    }

    public static boolean isCalendarShowcaseShown(Context context) {
        // Reads false until setCalendarShowcaseShown stores true.
        return prefs(context).getBoolean(CALENDAR_LEARNED, false);
    }

    public static void setCalendarShowcaseShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(CALENDAR_LEARNED, shown).apply();
    }
}
