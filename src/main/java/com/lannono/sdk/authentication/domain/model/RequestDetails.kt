package com.lannono.sdk.authentication.domain.model

import com.lannono.sdk.authentication.domain.model.transactioncontext.context.TransactionContext
import com.lannono.sdk.common.data.network.model.JsonModel
import km.a_2
import km.c_2

/**
 * Each field's c_2 key matches its property name, except transactionContext, which is keyed
 * "context". Every field is nullable.
 */
open class RequestDetails(
    @field:c_2("context") @field:a_2
    val transactionContext: TransactionContext?,

    @field:c_2("transactionChannel") @field:a_2
    val transactionChannel: String?,

    @field:c_2("transactionId") @field:a_2
    val transactionId: String?,

    @field:c_2("externalSessionId") @field:a_2
    val externalSessionId: String?,

    @field:c_2("service") @field:a_2
    val service: String?,

    @field:c_2("segment") @field:a_2
    val segment: String?,

    @field:c_2("transactionTags") @field:a_2
    val transactionTags: List<String>?,

    @field:c_2("additionalMetadata") @field:a_2
    val additionalMetadata: Map<String, String>?,

    @field:c_2("additionalTransactionInformation") @field:a_2
    val additionalTransactionInformation: Map<String, String>?,

    @field:c_2("additionalContext") @field:a_2
    val additionalContext: Map<String, String>?
) : JsonModel {

    /**
     * Every field starts as null, and a field that is never set reaches the constructor as null.
     * Each setter returns this builder so calls can be chained. A later call to the same setter
     * overwrites the earlier value, and passing null clears it.
     */
    class Builder {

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
         * Arguments must stay in constructor order. Several neighbouring parameters share a type,
         * such as the String ids or the three maps, so a swap would still compile. Each call reads
         * the current values, so one builder can produce several requests.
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

        fun setTransactionChannel(transactionChannel: String?): Builder {
            this.transactionChannel = transactionChannel
            return this
        }

        fun setTransactionContext(transactionContext: TransactionContext?): Builder {
            this.transactionContext = transactionContext
            return this
        }

        fun setTransactionId(transactionId: String?): Builder {
            this.transactionId = transactionId
            return this
        }

        fun setTransactionTags(transactionTags: List<String>?): Builder {
            this.transactionTags = transactionTags
            return this
        }
    }
}
