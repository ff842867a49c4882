package com.lannono.sdk.internal;

/**
 * The activity hosting the SDK's screens.
 */
public class ActivityHost {
    private final androidx.fragment.app.FragmentActivity activity;

    public ActivityHost(androidx.fragment.app.FragmentActivity activity) {
        this.activity = activity;
    }
}
