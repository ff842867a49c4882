package com.lannono.sdk.internal;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Brings gateway URLs to one form so that "HTTPS://Host/api/" and "https://host/api" compare equal.
 */
public final class UrlNormalizer {
    private UrlNormalizer() {
    }

    @Nullable
    public static String normalize(@Nullable String url) {
        if (url == null) {
            return null;
        }
        String normalized = url.trim().toLowerCase(Locale.ROOT);
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }
}
