/*
 * Bundles the drawable provider, drawable loader and location builder given at construction into
 * one final set, which UiController receives for the SDK's screens.
 */
package com.lannono.sdk.internal;

/**
 * Resources of the SDK's screens.
 */
public class UiResources {
    private final DrawableProvider drawableProvider;
    private final DrawableLoader drawableLoader;
    private final LocationBuilder locationBuilder;

    public UiResources(DrawableProvider drawableProvider, DrawableLoader drawableLoader, LocationBuilder locationBuilder) {
        this.drawableProvider = drawableProvider;
        this.drawableLoader = drawableLoader;
        this.locationBuilder = locationBuilder;
    }
}
