package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Where a failure came from (the request method) and the failure codes it carries.
 */
public final class FailureInfo {
    public final String requestMethod;
    @NonNull
    public final List<String> codes;

    public FailureInfo(String requestMethod, @NonNull List<String> codes) {
        this.requestMethod = requestMethod;
        this.codes = codes;
    }
}
