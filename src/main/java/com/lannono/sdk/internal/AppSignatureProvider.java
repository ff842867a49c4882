/*
 * Declares a source of the app's signature string, which may fail with package-lookup or security
 * exceptions.
 */
package com.lannono.sdk.internal;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.security.GeneralSecurityException;

public interface AppSignatureProvider
{

    @NonNull
    String getSignature()
            throws PackageManager.NameNotFoundException, GeneralSecurityException;

}
