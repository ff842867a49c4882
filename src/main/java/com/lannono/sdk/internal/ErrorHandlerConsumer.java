package com.lannono.sdk.internal;

import ax.e_2;

public final class ErrorHandlerConsumer implements e_2 {
    public final ExtraDataWriter writer;
    public final com.lannono.sdk.ErrorCallbackWithDetails errorCallback;
    public final yw.a_2 callback;

    public ErrorHandlerConsumer(ExtraDataWriter extraDataWriter, com.lannono.sdk.ErrorCallbackWithDetails errorCallback, yw.a_2 callback) {
        this.writer = extraDataWriter;
        this.errorCallback = errorCallback;
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        // obj must be a Throwable; anything else fails the cast with ClassCastException before
        // handleError runs.
        ExtraDataWriter.handleError(this.writer, this.errorCallback, this.callback, (Throwable) obj);
    }
}
