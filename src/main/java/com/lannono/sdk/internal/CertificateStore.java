package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Holds the device certificates of the app's context.
 */
public class CertificateStore {
    private final Context context;

    public CertificateStore(Context context) {
        this.context = context;
    }
}
