/*
 * Turns an RxJava error signal into a call to SdkClient.handleDetailsError, passing the client,
 * error callback and CompositeDisposable captured at construction.
 */
package com.lannono.sdk.internal;

import io.reactivex.functions.Consumer;

public final class ErrorHandlerConsumer implements Consumer {
    public final SdkClient writer;
    public final com.lannono.sdk.ErrorCallbackWithDetails errorCallback;
    public final io.reactivex.disposables.CompositeDisposable callback;

    public ErrorHandlerConsumer(SdkClient extraDataWriter, com.lannono.sdk.ErrorCallbackWithDetails errorCallback, io.reactivex.disposables.CompositeDisposable callback) {
        this.writer = extraDataWriter;
        this.errorCallback = errorCallback;
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        // The cast assumes only Throwables arrive here; any other object throws
        // ClassCastException.
        SdkClient.handleDetailsError(this.writer, this.errorCallback, this.callback, (Throwable) obj);
    }
}
