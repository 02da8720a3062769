package com.solvavik.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnApplication;
import com.solvavik.listeners.LoginCallback;
import com.solvavik.stub.signin.SignInClient;
import com.solvavik.util.ImageLoader;

/**
 * The user's sign-in (used to comment) and profile, through the sign-in service.
 */
public class ActivityResultHandler {

    private static final ActivityResultHandler instance = new ActivityResultHandler();

    private SignInClient client;

    public static ActivityResultHandler getInstance() {
        return instance;
    }

    public void init() {
        client = new SignInClient(KnApplication.getInstance());
    }

    public void login(Activity activity, LoginCallback callback) {
        if (client.signIn()) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }

    public void logout() {
        client.signOut();
    }

    public boolean isLoggedIn() {
        return client.getDisplayName() != null;
    }

    public String getUserName() {
        return client.getDisplayName();
    }

    public String getUserPhotoUrl() {
        return client.getPhotoUrl();
    }

    /**
     * Puts the user's name and photo (icon_pessoa when there is none) into the views.
     */
    public void showUserProfile(ImageView imageView, TextView nameView) {
        nameView.setText(getUserName());
        String photoUrl = getUserPhotoUrl();
        if (TextUtils.isEmpty(photoUrl)) {
            imageView.setImageResource(R.drawable.icon_pessoa);
        } else {
            ImageLoader.load(imageView.getContext(), photoUrl, imageView, R.drawable.icon_pessoa);
        }
    }

    /**
     * The sign-in answers at once, so no result of it comes back here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
