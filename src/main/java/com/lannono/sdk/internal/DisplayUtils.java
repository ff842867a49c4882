/*
 * Static helpers for display density and for expressing a pixel position as a fraction of
 * startPos; getDensity returns -1 when the resources or their metrics are null.
 */
package com.lannono.sdk.internal;

import android.content.res.Resources;

public class DisplayUtils {
    public static float getDensity(Resources res) {
        if(res != null && res.getDisplayMetrics() != null)
            return res.getDisplayMetrics().density;
        else {
            ServiceLocator.getInstance().getResources();
            return -1;
        }
    }

    /**
     * Example: childLength 100, padding 10, strokeSize 4 and startPos 220 give (10+100-2)/220,
     * about 0.49.
     */
    public static float toStartRatio(int childLength, float padding, float strokeSize, float startPos) {
        return (float) (padding + childLength - strokeSize / 2) / startPos;
    }

    public static float toEndRatio(int endPos, float padding, float strokeSize, float startPos) {
        return (float) (endPos + strokeSize / 2 - padding) / (float) startPos;
    }
}
