package com.lannono.sdk.internal

/** A failure during initialization that leaves the SDK usable (the initialization still completes). */
class NonFatalInitException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
