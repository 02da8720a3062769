package com.solvavik.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views with Glide.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).into(view);
    }

    public static void loadWithPlaceholders(String url, ImageView view, int placeholderRes, int errorRes) {
        Glide.with(view).load(url).placeholder(placeholderRes).error(errorRes).into(view);
    }

    public static void loadResource(int drawableRes, ImageView view) {
        Glide.with(view).load(drawableRes).into(view);
    }
}
