package com.solvavik.i;

import com.bumptech.glide.Glide;
import com.solvavik.general.KnApplication;

/**
 * The images kept in memory (Glide's).
 */
public class ImageCache {

    public void clear() {
        Glide.get(KnApplication.getInstance()).clearMemory();
    }
}
