/*
 * Immutable wrapper holding one int status code fixed at construction.
 */
package com.lannono.sdk.internal;

public final class StatusCode {
    public final int code;

    public StatusCode(int code) {
        this.code = code;
    }
}
