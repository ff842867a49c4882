package com.lannono.sdk.internal;

import android.os.Build;

import androidx.annotation.NonNull;

public final class SdkComponents {
    public DetachListener detachListener;
    public AccuracySettings accuracy;
    @NonNull
    public final PlatformInfo availability = new PlatformInfo(Build.VERSION.SDK_INT);
    public UiPresenter presenter;
    public WindowTokenProvider windowToken = null;

    public LocationRequest locationRequest;
    public ConfigurationBuilder configurationBuilder;

    public static final class Holder {
        public static volatile SdkComponents instance = new SdkComponents();
    }
}
