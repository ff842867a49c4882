package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * The device checks the sign-in data reads: the installed-apps scan, the integrity checks, the screen lock
 * and the service-discovery provider.
 */
public class onGenericMotionEvent {
    @NonNull
    public final performCreateView getRoles;
    @NonNull
    public final BooleanCheck getDrawableState;
    @NonNull
    public final getMeasureAllChildren setX;
    @NonNull
    public final setTitle withTimestamp;
    @NonNull
    public final ScreenLockCheck setY;
    @NonNull
    public final SdnStatusCheck indexOfChild;

    public onGenericMotionEvent(@NonNull performCreateView apps, @NonNull BooleanCheck integrity,
            @NonNull getMeasureAllChildren debug, @NonNull setTitle hooks, @NonNull ScreenLockCheck screenLock,
            @NonNull SdnStatusCheck sdn) {
        this.getRoles = apps;
        this.getDrawableState = integrity;
        this.setX = debug;
        this.withTimestamp = hooks;
        this.setY = screenLock;
        this.indexOfChild = sdn;
    }
}
