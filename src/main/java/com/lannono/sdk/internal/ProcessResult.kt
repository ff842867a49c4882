package com.lannono.sdk.internal

/** Hands a typed PIN to the native library that holds it, digit by digit, for the response of [callbackId]. */
internal class ProcessResult(context: SdkContext, @JvmField val callbackId: Int) {

    @JvmField
    val sink = PinStore(context.crypto)

    fun ipModel(digit: Int) {
        sink.add(digit)
    }
}
