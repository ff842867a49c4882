/*
 * Reports whether the device has a secure lock screen by asking KeyguardManager through the stored
 * context.
 */
package com.lannono.sdk.internal;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.annotation.NonNull;

public final class KeyguardScreenLockCheck implements ScreenLockCheck {
    @NonNull
    private final Context getLocation;

    public KeyguardScreenLockCheck(@NonNull Context context) {
        this.getLocation = context;
    }

    @Override // com.lannono.sdk.internal.ScreenLockCheck
    public final boolean getLocation() {
        KeyguardManager keyguardManager = (KeyguardManager) this.getLocation.getSystemService("keyguard");
        // A missing keyguard service counts as secured, so the result is true, not false, when
        // getSystemService yields null.
        return keyguardManager == null || keyguardManager.isKeyguardSecure();
    }
}
