/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.lannono.sdk.internal

class ValidationException(message: String) : RuntimeException(message)
