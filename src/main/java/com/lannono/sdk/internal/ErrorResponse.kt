/*
 * Models the identity service's error body for Gson. Every field is nullable, so a reply that
 * leaves out the error, or any part of it, reads as null rather than as a value.
 */
package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lannono.sdk.common.data.network.model.JsonModel

/** The identity service's error body: {"error": {"code", "message", "fields"}}. */
internal data class ErrorResponse(
    @field:Expose @field:SerializedName("error")
    val error: Error? = null,
) : JsonModel {
    /**
     * The inner error's code, message and list of field names; any of them may be null when the
     * reply omits it.
     */
    data class Error(
        @field:Expose @field:SerializedName("code")
        val code: String? = null,
        @field:Expose @field:SerializedName("message")
        val message: String? = null,
        @field:Expose @field:SerializedName("fields")
        val fields: List<String>? = null,
    ) : JsonModel
}
