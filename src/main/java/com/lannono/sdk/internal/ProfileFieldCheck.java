package com.lannono.sdk.internal;

import android.text.TextUtils;

/**
 * Tells whether a profile field is missing: null or empty.
 */
public final class ProfileFieldCheck {

    public static boolean cancel(String value) {
        return TextUtils.isEmpty(value);
    }
}
