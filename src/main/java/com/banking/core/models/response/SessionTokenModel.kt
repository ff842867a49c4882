package com.banking.core.models.response

/** The aspects service's session token and how many seconds it stays valid. */
data class SessionTokenModel(
    val sessionToken: String? = null,
    val expiresIn: Long? = null
)
