/*
 * Holds the outcome of one authentication requirement as a Gson-serialisable JsonModel; only
 * fields marked @Expose are written. The constructor is private, so instances come only from the
 * nested AuthResponseBuilder. Callers chain its setters in any order, then build() checks that a
 * result was given and wraps the new AuthResponse, together with the builder's name, in an
 * AuthResult.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.common.data.network.model.JsonModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Parameters are positional, and build() passes the builder's fields in exactly this order, so
 * adding or reordering a property means changing both places; result is the only var.
 */
open class AuthResponse private constructor(
    @Expose @SerializedName("result") var result: RequirementResultType?,
    @Expose @SerializedName("response") val response: String?,
    @Expose @SerializedName("collectedData") val collectedData: String?,
    @Expose @SerializedName("clientRandom") val clientRandom: String?,
    @Expose @SerializedName("presentedData") val presentedData: String?,
    @Expose @SerializedName("signature") val signature: String?,
    @Expose @SerializedName("error") val error: String?,
    @Expose @SerializedName("additionalContext") val additionalContext: Map<String, String>?,
    @Expose @SerializedName("serverAuthenticationResult") val serverAuthenticationResult: String?,
    @Expose @SerializedName("encryptedResult") val encryptedResult: String?
) : JsonModel {

    /**
     * The name given here is not part of the JSON model; it becomes the first argument of the
     * AuthResult that build() returns.
     */
    open class AuthResponseBuilder (private val name: String) {

        /**
         * Every field starts null and is sent as null unless its setter runs. build() reads the
         * current values without clearing them, so one builder can build again with the same
         * state.
         */
        private var response: String? = null
        private var result: RequirementResultType? = null
        private var clientRandom: String? = null
        private var additionalContext: Map<String, String>? = null
        private var signature: String? = null
        private var collectedData: String? = null
        private var presentedData: String? = null
        private var error: String? = null
        private var serverAuthenticationResult: String? = null
        private var encryptedResult: String? = null

        /**
         * Each setter stores its argument, including null, overwriting any earlier value, and
         * returns this builder so calls can be chained.
         */
        fun setResponse(response: String?): AuthResponseBuilder {
            this.response = response
            return this
        }

        fun setResult(result: RequirementResultType?): AuthResponseBuilder {
            this.result = result
            return this
        }

        fun setClientRandom(clientRandom: String?): AuthResponseBuilder {
            this.clientRandom = clientRandom
            return this
        }

        fun setAdditionalContext(additionalContext: Map<String, String>?): AuthResponseBuilder {
            this.additionalContext = additionalContext
            return this
        }

        fun setSignature(signature: String?): AuthResponseBuilder {
            this.signature = signature
            return this
        }

        fun setCollectedData(collectedData: String?): AuthResponseBuilder {
            this.collectedData = collectedData
            return this
        }

        fun setPresentedData(presentedData: String?): AuthResponseBuilder {
            this.presentedData = presentedData
            return this
        }

        fun setError(error: String?): AuthResponseBuilder {
            this.error = error
            return this
        }

        /** The native library's result of authenticating the server, with which the requirement was completed. */
        fun serverAuthenticationResult(result: String?): AuthResponseBuilder {
            this.serverAuthenticationResult = result
            return this
        }

        /** The completed requirement's JSON, encrypted under the session key. */
        fun encryptedResult(result: String?): AuthResponseBuilder {
            this.encryptedResult = result
            return this
        }

        fun build() : AuthResult {
            val resultSet = result != null
            // The check below also runs when no ApplicationInfo is available, so a null result
            // throws unless the app is known and its FLAG_DEBUGGABLE bit is clear; for example,
            // debuggable flags with a null result give an AssertionError.
            val appInfo = AppInfoHolder.applicationInfo
            // A missing result is only tolerated in non-debuggable builds
            if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                if (!resultSet) throw AssertionError("Result is not set")
            }

            return AuthResult(name, AuthResponse(result, response, collectedData, clientRandom, presentedData, signature, error, additionalContext,
                serverAuthenticationResult, encryptedResult))
        }
    }
}
