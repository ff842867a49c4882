/*
 * Contract for an object that supplies a message string, plus the checked exception thrown when
 * key-provider setup fails.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public interface KeyProvider {
    final class ResponseException extends Exception {

        public ResponseException(@NonNull String message) {
            super(message);
        }
    }

    @NonNull
    String getMessage();
}
