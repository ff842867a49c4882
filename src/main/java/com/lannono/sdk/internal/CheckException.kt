package com.lannono.sdk.internal

/**
 * A device check could not read what it checks.
 */
class CheckException(message: String) : Exception(message)
