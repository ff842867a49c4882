package com.obvora.external.pulsate.listener

/** Told when an SDK request (session start, logout ...) finished or failed. */
interface IPulsateRequestListener {
    fun onSuccess()
    fun onError(e: Throwable?)
}
