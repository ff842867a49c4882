package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Key generation parameters for a key-store alias, and the key algorithm they are for.
 */
public interface KeySpecProvider extends KeySpecFactory {
    @NonNull
    AlgorithmParameterSpec createParameterSpec(@NonNull String alias);

    @NonNull
    String algorithmName();
}
