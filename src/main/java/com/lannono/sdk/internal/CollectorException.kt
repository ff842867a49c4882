package com.lannono.sdk.internal

/**
 * A collector was run without what it needs (the location collector without an activity).
 */
class CollectorException(message: String?) : Exception(message)
