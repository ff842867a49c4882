/*
 * Holds the AuthFlowController that SdkContainer builds and exposes it through a public final
 * field.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public final class AuthModule {

    @NonNull
    public final AuthFlowController controller;

    public AuthModule(@NonNull AuthFlowController controller) {
        this.controller = controller;
    }
}
