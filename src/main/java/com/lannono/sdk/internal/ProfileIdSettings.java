package com.lannono.sdk.internal;

/** Whether the subscriber's legacy profile id is sent with the profile (SdkManager.setIncludeLegacyProfileId). */
public final class ProfileIdSettings {
    private volatile boolean includeLegacyProfileId;

    public void setIncludeLegacyProfileId(boolean include) {
        includeLegacyProfileId = include;
    }

    public boolean isIncludeLegacyProfileId() {
        return includeLegacyProfileId;
    }
}
