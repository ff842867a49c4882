// Stands in for the DI mobile SDK's com.di.mobilesdk.exceptions.SecurityException (not served by any
// registry): a security primitive the SDK could not provide.
package com.di.mobilesdk.exceptions;

public class SecurityException extends Exception {
    public SecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
