package com.lannono.sdk.internal;

import android.os.SystemClock;

import androidx.annotation.NonNull;

public final class setPathPermissions extends setMeasuredDimension {
    @NonNull
    private performPrepareOptionsMenu dispatchDisplayHint;
    @NonNull
    private final setDrawerTitle getAuthenticatorId;

    public setPathPermissions(@NonNull performPrepareOptionsMenu provider) {
        this.dispatchDisplayHint = provider;
        getLocationEnhanceService service = ((getLocationEnhanceService.cancel) null).getAuthenticatorId;
        this.getAuthenticatorId = new setDrawerTitle();
    }

    @Override // com.lannono.sdk.internal.setMeasuredDimension
    public final Object call() throws Exception {
        return getParentFragment.ofValue(this.dispatchDisplayHint.setY.getLocation());
    }

    @Override
    @NonNull
    public final String dispatchDisplayHint() {
        return "screenLockSet";
    }

    @Override
    public final void getLocation(@NonNull getLocations locations) {
        this.getAuthenticatorId.dispatchDisplayHint = SystemClock.uptimeMillis();
        locations.vKlk90gHmjqwe23ghqeR(getParentFragment.ofValue(this.dispatchDisplayHint.setY.getLocation()));
        locations.vKlk90gHmjqwe23ghqeR(dispatchDisplayHint(), SystemClock.uptimeMillis() - this.getAuthenticatorId.dispatchDisplayHint);
    }
}
