package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * Base of the executors that read raw gateway replies: a reply is read only when it is JSON.
 */
public abstract class BaseResponseHandler {

    @NonNull
    protected final EventReporter logger;

    protected BaseResponseHandler(@NonNull EventReporter logger) {
        this.logger = logger;
    }

    /** A reply body that is not JSON is an INVALID_RESPONSE. */
    protected final void verifyResponse(@NonNull ResponseBody body) {
        MediaType type = body.contentType();
        if (type == null || !"json".equals(type.subtype())) {
            SdkException.ErrorBuilder error = new SdkException.ErrorBuilder(CallsignError.INVALID_RESPONSE);
            error.description = "Reply is not JSON: " + type;
            throw error.build();
        }
    }
}
