package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * What TlsPinningConfigurator pins: the host pattern (its first character, a wildcard, is dropped by
 * HostnameMatcher) and the certificate hashes (hex) for it.
 */
public class PinningConfig {
    @NonNull
    public final String host;
    @NonNull
    public final List<String> hashes;

    public PinningConfig(@NonNull String host, @NonNull List<String> hashes) {
        this.host = host;
        this.hashes = hashes;
    }
}
