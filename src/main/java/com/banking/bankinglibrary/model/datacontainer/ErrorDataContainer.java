package com.banking.bankinglibrary.model.datacontainer;

/**
 * The error a service answered a request with: its code (e.g. "PWD-1003") and message.
 */
public class ErrorDataContainer {
    public final String errorCode;
    public final String errorMessage;

    public ErrorDataContainer(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
