package com.lannono.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.security.spec.AlgorithmParameterSpec;

public interface KeySpecFactory {

    /**
     * Picks the implementation that fits the device's API level and StrongBox support.
     *
     * @param context Android context
     * @param checkDependency device information
     * @return implementation for this device
     */
    @NonNull
    static KeySpecFactory create(@NonNull Context context, @NonNull PlatformInfo checkDependency) {
        // Order matters. StrongBox is tried first and only from API 28, the level that defines
        // FEATURE_STRONGBOX_KEYSTORE. Short-circuiting means hasStrongBox never runs on older
        // devices.
        if (checkDependency.sdkInt >= android.os.Build.VERSION_CODES.P &&
                hasStrongBox(context)) {
            return new StrongBoxKeyAlgorithm();
        }

        // Reached on API 23–27, or on 28+ without StrongBox.
        if (checkDependency.sdkInt >= android.os.Build.VERSION_CODES.M) {
            return new MessageDigestAlgorithm();
        }

        // Below API 23, the only path that needs the context.
        return new KeyPairSpecFactory(context);
    }

    /**
     * @return true if the device has a StrongBox keystore.
     */
    static boolean hasStrongBox(@NonNull Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE);
    }

    @NonNull
    String algorithmName();

    @NonNull
    AlgorithmParameterSpec createParameterSpec(@NonNull String keyAlias) throws KeyProvider.ResponseException;
}
