package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * Makes ids for the SDK's records.
 */
public interface IdGenerator {
    @NonNull
    String generateId() throws GenerationException;

    /** Random ids (UUIDs). */
    abstract class Base implements IdGenerator {
        @NonNull
        @Override
        public String generateId() throws GenerationException {
            return UUID.randomUUID().toString();
        }
    }

    /** No id could be made. */
    class GenerationException extends Exception {
    }
}
