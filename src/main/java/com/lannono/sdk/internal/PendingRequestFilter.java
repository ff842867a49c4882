package com.lannono.sdk.internal;

/** Which pending requests are not shown: those without an id. */
public final class PendingRequestFilter {
    public static boolean isExcluded(String requestId) {
        return requestId == null || requestId.trim().isEmpty();
    }
}
