/*
 * Carries optional transaction details for an authentication request as a JSON model, assembled
 * through the nested Builder. Each Builder setter stores one value and returns the same Builder,
 * so calls can chain in any order. buildRequest copies the current values into a new
 * RequestDetails. A Builder can therefore be reused, and later setter calls do not reassign fields
 * of requests already built. Fields left unset stay null.
 */
package com.lannono.sdk.authentication.domain.model

import com.lannono.sdk.authentication.domain.model.transactioncontext.context.TransactionContext
import com.lannono.sdk.common.data.network.model.JsonModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each field's @SerializedName key matches its property name, except transactionContext, which is keyed
 * "context". Every field is nullable.
 */
open class RequestDetails(
    @field:SerializedName("context") @field:Expose
    val transactionContext: TransactionContext?,

    @field:SerializedName("transactionChannel") @field:Expose
    val transactionChannel: String?,

    @field:SerializedName("transactionId") @field:Expose
    val transactionId: String?,

    @field:SerializedName("externalSessionId") @field:Expose
    val externalSessionId: String?,

    @field:SerializedName("service") @field:Expose
    val service: String?,

    @field:SerializedName("segment") @field:Expose
    val segment: String?,

    @field:SerializedName("transactionTags") @field:Expose
    val transactionTags: List<String>?,

    @field:SerializedName("additionalMetadata") @field:Expose
    val additionalMetadata: Map<String, String>?,

    @field:SerializedName("additionalTransactionInformation") @field:Expose
    val additionalTransactionInformation: Map<String, String>?,

    @field:SerializedName("additionalContext") @field:Expose
    val additionalContext: Map<String, String>?
) : JsonModel {

    /**
     * Every field starts null and changes only through its setter, so buildRequest on a fresh
     * Builder gives a RequestDetails with all fields null.
     */
    class Builder {

        /**
         * These holding fields mirror the constructor parameters one for one. Adding a field to
         * RequestDetails needs a field here, a setter, and a slot in buildRequest.
         */
        private var transactionContext: TransactionContext? = null

        private var transactionChannel: String? = null

        private var transactionId: String? = null

        private var externalSessionId: String? = null

        private var service: String? = null

        private var segment: String? = null

        private var transactionTags: List<String>? = null

        private var additionalMetadata: Map<String, String>? = null

        private var additionalTransactionInformation: Map<String, String>? = null

        private var additionalContext: Map<String, String>? = null

        /**
         * Values are passed by position in the constructor's order. Several are same-typed Strings
         * or Maps, so a swapped argument here would still compile and put data in the wrong JSON
         * key.
         */
        fun buildRequest(): RequestDetails = RequestDetails(
            transactionContext,
            transactionChannel,
            transactionId,
            externalSessionId,
            service,
            segment,
            transactionTags,
            additionalMetadata,
            additionalTransactionInformation,
            additionalContext
        )

        /**
         * Passing null clears a previously set value, because each setter assigns without
         * checking.
         */
        fun setAdditionalContext(additionalContext: Map<String, String>?): Builder {
            this.additionalContext = additionalContext
            return this
        }

        fun setAdditionalMetadata(additionalMetadata: Map<String, String>?): Builder {
            this.additionalMetadata = additionalMetadata
            return this
        }

        fun setAdditionalTransactionInformation(additionalTransactionInformation: Map<String, String>?): Builder {
            this.additionalTransactionInformation = additionalTransactionInformation
            return this
        }

        fun setExternalSessionId(externalSessionId: String?): Builder {
            this.externalSessionId = externalSessionId
            return this
        }

        fun setSegment(segment: String?): Builder {
            this.segment = segment
            return this
        }

        fun setService(service: String?): Builder {
            this.service = service
            return this
        }

        /**
         * Channel, service and segment are free-form Strings, and nothing here validates them
         * before buildRequest.
         */
        fun setTransactionChannel(transactionChannel: String?): Builder {
            this.transactionChannel = transactionChannel
            return this
        }

        /**
         * The context set here is serialized under the JSON key "context", not
         * "transactionContext".
         */
        fun setTransactionContext(transactionContext: TransactionContext?): Builder {
            this.transactionContext = transactionContext
            return this
        }

        fun setTransactionId(transactionId: String?): Builder {
            this.transactionId = transactionId
            return this
        }

        /**
         * Setting a value twice keeps only the last one; tags do not accumulate across calls.
         */
        fun setTransactionTags(transactionTags: List<String>?): Builder {
            this.transactionTags = transactionTags
            return this
        }
    }
}
