/*
 * Collects screen data from the Context's Resources. accept and call both build a new ScreenInfo
 * on each invocation, so every visit gets current metrics and a fresh timestamp. getOrientation
 * separately maps the configuration orientation onto ScreenOrientation.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.lannono.datacollector.ieservice.model.ScreenOrientation;

public final class ScreenInfoCollector extends BaseCollector {

    @NonNull
    private final TimestampProvider timestampProvider;
    private final Resources resources;

    public ScreenInfoCollector(@NonNull Context context, @NonNull TimestampProvider timestampProvider) {
        // Resources is fetched once here and reused by every later call.
        this.resources = context.getResources();
        this.timestampProvider = timestampProvider;
    }

    @Override
    public final void accept(@NonNull CollectorVisitor visitor) {
        visitor.visit(getScreenInfo());
    }

    @NonNull
    @Override
    public final String getName() {
        return "screenInfo";
    }

    @Override
    @NonNull
    public final Object call() throws Exception {
        return getScreenInfo();
    }

    public final ScreenOrientation getOrientation() {
        // A null Resources gives NOT_AVAILABLE and not null.
        if (resources == null) {
            return ScreenOrientation.NOT_AVAILABLE;
        }

        switch (resources.getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return ScreenOrientation.LANDSCAPE;
            case Configuration.ORIENTATION_PORTRAIT:
                return ScreenOrientation.PORTRAIT;
            case Configuration.ORIENTATION_SQUARE:
                return ScreenOrientation.SQUARE;
            case Configuration.ORIENTATION_UNDEFINED:
                return ScreenOrientation.UNDEFINED;
        }

        // Orientation values outside the four listed cases return null, so callers must check for
        // it.
        return null;
    }

    @NonNull
    public final ScreenInfo getScreenInfo() {
        // With no Resources, an all-zero ScreenInfo is returned, so the method still returns an
        // object.
        if (resources != null) {
            final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            final long timestamp = timestampProvider.getTimestamp();

            // Density is stored as scale; width and height are the pixel sizes that DisplayMetrics
            // reports.
            return new ScreenInfo(
                    displayMetrics.widthPixels,
                    displayMetrics.heightPixels,
                    displayMetrics.density,
                    timestamp
            );
        } else {
            return new ScreenInfo();
        }
    }
}
