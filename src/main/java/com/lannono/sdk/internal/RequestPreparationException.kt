package com.lannono.sdk.internal

import java.io.IOException

/** A request could not be protected for transit. */
class RequestPreparationException(message: String) : IOException(message)
