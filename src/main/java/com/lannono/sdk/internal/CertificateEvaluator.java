package com.lannono.sdk.internal;

/**
 * Evaluates the device certificates.
 */
public interface CertificateEvaluator {
}
