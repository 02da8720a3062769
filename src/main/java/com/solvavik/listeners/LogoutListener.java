/*
 * Notified once the user has been logged out.
 */
package com.solvavik.listeners;

public interface LogoutListener {
    void onLogout();
}
