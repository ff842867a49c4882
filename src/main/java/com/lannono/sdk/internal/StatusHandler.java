/*
 * Callback that receives a status event together with its StatusInfo, plus an availability check.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public interface StatusHandler {

    void handleStatus(@NonNull StatusEvent event, @NonNull StatusInfo statusInfo);
    boolean isAvailable();

}
