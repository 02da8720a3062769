/*
 * Loads images into ImageViews with Glide. Every URL passes through ApiClient.resolveUrl, so
 * images follow the same solvavik.api.url override as the API requests.
 */
package com.solvavik.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvavik.network.ApiClient;

/**
 * Loads images into views with Glide; URLs go where ApiClient sends its requests.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view, int placeholderRes) {
        // The request is tied to the given Context's lifecycle.
        Glide.with(context).load(ApiClient.resolveUrl(url)).placeholder(placeholderRes).into(view);
    }

    public static void loadWithPlaceholders(String url, ImageView view, int placeholderRes, int errorRes) {
        // The request is tied to the view's lifecycle, and errorRes is shown when loading fails.
        Glide.with(view).load(ApiClient.resolveUrl(url)).placeholder(placeholderRes).error(errorRes).into(view);
    }

    public static void loadResource(int drawableRes, ImageView view) {
        // Local drawables skip URL resolution.
        Glide.with(view).load(drawableRes).into(view);
    }
}
