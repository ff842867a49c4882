package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.ResponseResultType;

/**
 * The status part of a gateway reply: its status code, result type and the error details it names.
 */
public final class ResponseStatus {
    private final int code;
    private final ResponseResultType resultType;
    private final String[] details;

    public ResponseStatus(int code, ResponseResultType resultType, String[] details) {
        this.code = code;
        this.resultType = resultType;
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    public ResponseResultType getResultType() {
        return resultType;
    }

    public String[] getDetails() {
        return details;
    }
}
