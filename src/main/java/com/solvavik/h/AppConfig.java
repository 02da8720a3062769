package com.solvavik.h;

/**
 * Build-time switches of the app.
 */
public class AppConfig {

    /**
     * Whether every screen shows the back arrow instead of the drawer toggle.
     */
    public static boolean isBackNavigationForced() {
        return false;
    }
}
