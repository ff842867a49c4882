package com.lannono.sdk.internal

/** Where the gateway is, the certificate hashes pinned for it and the call time-out in seconds. */
data class NetworkSettings @JvmOverloads constructor(
    val endpoint: String,
    val pinningCertHashes: List<String>,
    val callTimeout: Int = 60
)
