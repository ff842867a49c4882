package com.lannono.sdk.authentication

/** A request waiting on the server for this subscriber's decision. */
data class PendingRequest(val id: String)
