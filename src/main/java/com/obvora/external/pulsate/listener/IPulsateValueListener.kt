package com.obvora.external.pulsate.listener

/** Receives a value the SDK reads asynchronously, or the error that prevented it. */
interface IPulsateValueListener<T> {
    fun onSuccess(value: T)
    fun onError(e: Throwable)
}
