/*
 * Callback with two outcomes: onComplete carries no data, while onError carries a non-null
 * CallsignError code and a message.
 */
package com.lannono.datacollector.keystroke;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;

public interface KeystrokeCollectionCallback {

    void onComplete();

    void onError(@NonNull CallsignError code, String message);
}
