/*
 * Prefixes the base generated id with "did-". A generation failure is reported to ErrorResolver
 * and then rethrown as an AssertionError.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public abstract class DeviceIdGenerator extends IdGenerator.Base {

    @NonNull
    @Override
    public final String generateId() {
        try {
            return ("did-" + super.generateId());
        } catch (IdGenerator.GenerationException e) {
            ErrorResolver.getInstance().onUnexpectedError();
            throw new AssertionError(e);
        }
    }
}
