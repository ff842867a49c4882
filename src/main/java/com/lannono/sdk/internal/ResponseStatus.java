package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.ResponseResultType;

/**
 * The status part of a gateway reply: its status code and result type.
 */
public final class ResponseStatus {
    private final int code;
    private final ResponseResultType resultType;

    public ResponseStatus(int code, ResponseResultType resultType) {
        this.code = code;
        this.resultType = resultType;
    }

    public int getCode() {
        return code;
    }

    public ResponseResultType getResultType() {
        return resultType;
    }
}
