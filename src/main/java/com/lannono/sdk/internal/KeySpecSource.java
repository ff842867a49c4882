package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.security.spec.AlgorithmParameterSpec;

/**
 * A key spec factory whose members come under the names of the pre-API 23 key pair spec
 * (KeyPairSpecFactory): its spec and its key algorithm.
 */
public interface KeySpecSource extends KeySpecFactory {
    @NonNull
    AlgorithmParameterSpec createSpec(@NonNull String alias) throws KeyProvider.ResponseException;

    @NonNull
    String getProviderName();

    @NonNull
    @Override
    default AlgorithmParameterSpec createParameterSpec(@NonNull String keyAlias) throws KeyProvider.ResponseException {
        return createSpec(keyAlias);
    }

    @NonNull
    @Override
    default String algorithmName() {
        return getProviderName();
    }
}
