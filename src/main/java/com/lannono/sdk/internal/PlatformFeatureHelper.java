/*
 * Holds the FeatureSupport and Context it is built with; both fields are final, so they stay fixed
 * for the helper's life.
 */
package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Answers platform feature questions for a context.
 */
public class PlatformFeatureHelper {
    private final FeatureSupport featureSupport;
    private final Context context;

    public PlatformFeatureHelper(FeatureSupport featureSupport, Context context) {
        this.featureSupport = featureSupport;
        this.context = context;
    }
}
