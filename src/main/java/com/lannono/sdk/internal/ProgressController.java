package com.lannono.sdk.internal;

/** Shows and hides the SDK's loading indicator (the UI presenter is one). */
public interface ProgressController {
    void showLoadingIndicator();

    void hideLoadingIndicator();
}
