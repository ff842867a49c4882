package com.lannono.sdk.internal;

import android.content.pm.PackageManager;

import java.security.GeneralSecurityException;

/**
 * The hash of the certificate the app is signed with.
 */
public interface CertificateHashSource {
    String getCertificateHash() throws PackageManager.NameNotFoundException, GeneralSecurityException;
}
