/*
 * Posts a view-focused accessibility event one second after the request, on a handler that the
 * static initializer gets from SharedSdkServices.
 */
package com.lannono.sdk.internal;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

public final class DelayedAccessibilityFocus {
    private static Handler dispatchDisplayHint;

    static {
        SharedSdkServices.getLocation();
        dispatchDisplayHint = SharedSdkServices.createMainHandler();
    }

    // 8 is AccessibilityEvent.TYPE_VIEW_FOCUSED
    private static void sendFocusedEvent(View view) {
        view.sendAccessibilityEvent(8);
    }

    public static void sendAccessibilityEventDelayed(@NonNull final View view) {
        // The lambda keeps a strong reference to the view until the 1000 ms delay has passed, and
        // each call queues its own event.
        dispatchDisplayHint.postDelayed(() -> sendFocusedEvent(view), 1000L);
    }
}
