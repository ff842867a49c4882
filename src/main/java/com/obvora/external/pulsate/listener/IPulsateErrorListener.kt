package com.obvora.external.pulsate.listener

import com.obvora.external.pulsate.common.PulsateError

/** Told of errors the SDK cannot report through a request listener (e.g. an in-app not shown). */
interface IPulsateErrorListener {
    fun onError(error: PulsateError)
}
