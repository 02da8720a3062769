package com.solvavik.stub.signin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the social sign-in service, which is not served here: "signs in" a local user with a
 * fixed display name and no photo, without any network, remembers the user in SharedPreferences
 * and signs out.
 */
public class SignInClient {

    private static final String NAME_KEY = "signin_user_name";
    private static final String LOCAL_USER = "Usuário Local";

    private final SharedPreferences preferences;

    public SignInClient(Context context) {
        preferences = context.getSharedPreferences("signin_stub", Context.MODE_PRIVATE);
    }

    /**
     * Signs the local user in; false when that could not be stored.
     */
    public boolean signIn() {
        return preferences.edit().putString(NAME_KEY, LOCAL_USER).commit();
    }

    public void signOut() {
        preferences.edit().remove(NAME_KEY).apply();
    }

    /**
     * Null while signed out.
     */
    public String getDisplayName() {
        return preferences.getString(NAME_KEY, null);
    }

    /**
     * The local user has no photo.
     */
    public String getPhotoUrl() {
        return "";
    }
}
