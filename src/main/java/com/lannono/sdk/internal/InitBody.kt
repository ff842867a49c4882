package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Asks for the service configuration of a client id, for this app. */
class InitBody(
    @Expose @SerializedName("clientId") val clientId: String,
    @Expose @SerializedName("packageName") val packageName: String
)

/** The service configuration (JSON text) and the key exchange's and registration's answers. */
class InitResponse(
    @Expose @SerializedName("configuration") val configuration: String?,
    @Expose @SerializedName("registration") val registration: String?,
    @Expose @SerializedName("kex") val kex: String?
)
