// Stands in for the SecureVault SDK (com.intuit.security), which no registry serves: a vault
// operation that failed, with the reason as an error code.
package com.intuit.security;

public class SecureVaultException extends Exception {
    public enum SecureVaultErrors {
        NONE,
        NO_DATA_FOUND,
        ALREADY_EXISTS,
        INVALID_PASSWORD
    }

    private final SecureVaultErrors errorCode;

    public SecureVaultException(String message, SecureVaultErrors errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SecureVaultErrors getErrorCode() {
        return errorCode;
    }
}
