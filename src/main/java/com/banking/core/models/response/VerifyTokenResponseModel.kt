package com.banking.core.models.response

/**
 * The token check's answer: whether the session token is still valid, and for how many seconds.
 */
data class VerifyTokenResponseModel(
    val valid: Boolean = false,
    val expiresIn: Long = 0
)
