package com.solvavik.h;

import android.text.TextUtils;

public class IdValidator {

    /**
     * A server id: non-empty, digits only.
     */
    public static boolean isValid(String id) {
        return !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id);
    }
}
