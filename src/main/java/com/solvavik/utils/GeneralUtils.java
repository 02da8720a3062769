/*
 * Small static helpers for Android screens: hiding the soft keyboard, converting dp to pixels,
 * restarting the app from its own launch intent, testing a list for content, and setting the
 * status bar's colour or translucency. The methods share no state and need no particular order of
 * calls.
 */
package com.solvavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class GeneralUtils {

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Multiplies by the display density without rounding, so 16 dp on a density of 2.0 gives 32.0
     * px.
     */
    public static float dpToPx(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Starts the app anew from its launcher activity, on a cleared task.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * A null list counts as empty, so callers need no separate null check.
     */
    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setTranslucentStatus(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
