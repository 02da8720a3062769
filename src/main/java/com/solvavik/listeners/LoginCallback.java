/*
 * Reports whether a login attempt succeeded or failed, with no detail.
 */
package com.solvavik.listeners;

public interface LoginCallback {
    void onSuccess();

    void onError();
}
