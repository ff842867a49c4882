/*
 * Produces a SHA-1 digest of a package's first signing certificate, formatted by HexConverter in
 * uppercase with ':' as the separator. It reads signatures through PackageManager and takes the
 * digest from CryptoSupport. An empty signature list or an empty hash becomes a
 * GeneralSecurityException.
 */
package com.lannono.sdk.internal;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.annotation.NonNull;

import com.lannono.util.HexConverter;

import java.security.GeneralSecurityException;

public final class PackageCertificateHashSource implements CertificateHashSource {
    @NonNull
    private final String packageName;
    @NonNull
    private final PackageManager packageManager;

    public PackageCertificateHashSource(@NonNull String packageName, @NonNull PackageManager packageManager) {
        this.packageName = packageName;
        this.packageManager = packageManager;
    }

    @NonNull
    @Override
    public final String getCertificateHash() throws PackageManager.NameNotFoundException, GeneralSecurityException {
        // An unknown package name throws NameNotFoundException. When several signatures exist,
        // only the first is hashed.
        Signature[] signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        if (signatures.length == 0) {
            throw new GeneralSecurityException("Could not load package info signatures. Failed loading Crypto Lib.");
        }
        CryptoSupport.prepare();
        String hash = new HexConverter(HexConverter.OutputCase.UPPERCASE, ':').toHex(CryptoSupport.getDigest(com.lannono.util.MessageDigestAlgorithm.SHA1).digest(signatures[0].toByteArray()));
        // An empty hash is treated as a crypto failure and thrown, never returned.
        if (CryptoSupport.isEmpty(hash)) {
            throw new GeneralSecurityException("Could not load certificate hash. Failed loading Crypto Lib.");
        }
        return hash;
    }
}
