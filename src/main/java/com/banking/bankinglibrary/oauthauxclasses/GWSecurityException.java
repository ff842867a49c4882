package com.banking.bankinglibrary.oauthauxclasses;

/**
 * A gateway request's security headers could not be made.
 */
public class GWSecurityException extends Exception {
    public GWSecurityException(String message) {
        super(message);
    }
}
