package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.initialization.Configuration;

/**
 * Controls the SDK's screens for a configuration: their resources, the device certificates they check and who is
 * told when one is dismissed.
 */
public final class UiController {
    @NonNull
    private final Config config;
    @NonNull
    private final UiResources resources;
    @NonNull
    private final CertificateEvaluator certificateEvaluator;
    @NonNull
    private final DismissListener dismissListener;

    public UiController(@NonNull Config config, @NonNull UiResources resources,
                        @NonNull CertificateEvaluator certificateEvaluator, @NonNull DismissListener dismissListener) {
        this.config = config;
        this.resources = resources;
        this.certificateEvaluator = certificateEvaluator;
        this.dismissListener = dismissListener;
    }

    /** The configuration the screens run under, with their title and subtitle. */
    public static final class Config {
        @NonNull
        public final Configuration configuration;
        @NonNull
        public final String title;
        @NonNull
        public final String subtitle;

        public Config(@NonNull Configuration configuration, @NonNull String title, @NonNull String subtitle) {
            this.configuration = configuration;
            this.title = title;
            this.subtitle = subtitle;
        }
    }
}
