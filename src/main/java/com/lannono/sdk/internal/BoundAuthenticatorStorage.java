/*
 * Opens an encrypted SharedPreferences file named boundAuthenticators, with AES-256-SIV encrypted
 * keys and AES-256-GCM encrypted values under a master key built for the given context, and
 * exposes it through a public field.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Creates an {@link BoundAuthenticatorStorage} type object to handle data storage.
 */
public final class BoundAuthenticatorStorage {
    /**
     * Stays null when creation fails, so readers must check it before use.
     */
    public SharedPreferences preferences;

    public BoundAuthenticatorStorage(@NonNull Context context) {
        try {
            preferences = EncryptedSharedPreferences.create(
                    context,
                    "boundAuthenticators",
                    new MasterKey.Builder(context, "_androidx_security_master_key_")
                            .build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IllegalArgumentException | IOException ignored) {
            // The failure is reported instead of rethrown, so none of the caught exceptions
            // escapes the constructor.
            ErrorReporter.getInstance().reportStorageFailure();
        }
    }
}
