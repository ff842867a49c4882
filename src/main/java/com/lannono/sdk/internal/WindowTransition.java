/*
 * Pairs a screen's window with the app's ApplicationInfo, both fixed at construction.
 */
package com.lannono.sdk.internal;

/**
 * The window transition of a screen, from the window and the app info.
 */
public class WindowTransition {
    private final android.view.Window window;
    private final android.content.pm.ApplicationInfo applicationInfo;

    public WindowTransition(android.view.Window window, android.content.pm.ApplicationInfo applicationInfo) {
        this.window = window;
        this.applicationInfo = applicationInfo;
    }

    /**
     * Callers may build instances through Companion.create, which only forwards to the constructor
     * and adds no checks or caching.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public static WindowTransition create(android.view.Window window, android.content.pm.ApplicationInfo applicationInfo) {
            return new WindowTransition(window, applicationInfo);
        }
    }
}
