package com.lannono.sdk.internal

/**
 * Unchecked, so callers need not declare it. The cause is optional.
 */
class SdkException(message: String, cause: Exception? = null) : RuntimeException(message, cause)
