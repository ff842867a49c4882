package com.lannono.sdk.internal

/**
 * The policy engine's metadata for an external authenticator: id is the transaction id, data the
 * external session id.
 */
data class ExternalAuthRecord(val id: String?, val data: String?)
