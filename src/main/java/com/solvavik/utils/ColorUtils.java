package com.solvavik.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.solvavik.general.KnApplication;
import com.solvavik.preferences.AppPreferences;

/**
 * Colours of the app: the chosen university's theme colour and the fixed ones.
 */
public class ColorUtils {

    private static final String DEFAULT_COLOR = "#bdbdbd";

    /**
     * Hex ("#ffcc00") to a colour; an empty string gives the default grey.
     */
    public static int parseColor(String hex) {
        return Color.parseColor(TextUtils.isEmpty(hex) ? DEFAULT_COLOR : hex);
    }

    /**
     * The colour a little darker, e.g. for a bar under the toolbar.
     */
    public static int adjustLuminance(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * The chosen university's colour.
     */
    public static int getThemeColor() {
        return AppPreferences.getPrimaryColor(KnApplication.getInstance());
    }

    /**
     * Shirt colour for a player whose university is unknown.
     */
    public static int getDefaultShirtColor() {
        return Color.GRAY;
    }

    public static int getDefaultTextColor() {
        return Color.WHITE;
    }

    /**
     * Background behind texts in the university's text colour: the theme colour itself.
     */
    public static int getBackgroundColor(String themeColor) {
        return parseColor(themeColor);
    }

    /**
     * Dark background of the table's tabs and filter panel.
     */
    public static int getBackgroundColor() {
        return Color.parseColor("#2F3D4D");
    }

    public static int getDividerColor() {
        return Color.parseColor("#46566B");
    }

    public static int getStatusBarColor(Context context) {
        return adjustLuminance(AppPreferences.getPrimaryColor(context));
    }
}
