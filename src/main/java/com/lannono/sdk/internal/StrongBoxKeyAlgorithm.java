/*
 * Key parameter variant that starts from the builder MessageDigestAlgorithm's newKeyBuilder
 * returns for the alias and requires the key to be StrongBox-backed.
 */
package com.lannono.sdk.internal;

import android.annotation.TargetApi;
import android.security.keystore.KeyGenParameterSpec;

import androidx.annotation.NonNull;

import java.security.spec.AlgorithmParameterSpec;

final class StrongBoxKeyAlgorithm extends MessageDigestAlgorithm {

    public StrongBoxKeyAlgorithm() {
    }

    @NonNull
    @Override
    @TargetApi(28)
    public final AlgorithmParameterSpec createParameterSpec(@NonNull String alias) {
        final KeyGenParameterSpec.Builder builder = newKeyBuilder(alias);
        // setIsStrongBoxBacked exists only from API 28, which the TargetApi mark reflects.
        builder.setIsStrongBoxBacked(true);
        return builder.build();
    }
}
