package com.lannono.datacollector

import com.lannono.sdk.authentication.domain.model.transactioncontext.CollectorType
import com.lannono.sdk.internal.TextUtils

/**
 * Contains details about the collection points for anonymous collections.
 * @param sessionId Represents a user's unique session identifier.
 * @param transactionId Represents a unique identifier of the transaction.
 * @param customAttributes Key-value map parameters with additional information for collection. Can be provided in addition to the other collection details.
 * @param collectors List of collectors used to collect anonymous data types for the session.
 */
class AnonymousCollectionDetails private constructor(
    val sessionId: String,
    val transactionId: String,
    val customAttributes: Map<String, String>? = null,
    val collectors: List<CollectorType>
) {

    /**
     * A builder class to create [AnonymousCollectionDetails]. Designed to prevent invalid or incomplete objects from being created.
     * @property sessionId Represents a user's unique session identifier.
     * @property transactionId Represents a unique identifier of the transaction.
     */
    data class Builder(
        private val sessionId: String,

        private val transactionId: String
    ) {
        private var customAttributes: Map<String, String>? = null
        private val textUtils = TextUtils()
        private val collectorTypes = mutableListOf<CollectorType>()

        /**
         * Generates an instance of [AnonymousCollectionDetails] based on the currently configured parameters of the builder.
         *
         * @return an instance of [AnonymousCollectionDetails]
         * @throws IllegalArgumentException if [sessionId] or [transactionId] are empty
         */
        fun build(): AnonymousCollectionDetails {
            // Only emptiness is checked, so a blank ID such as " " passes here, unlike the
            // TextUtils check in CollectionDetails.
            require(sessionId.isNotEmpty()) { "Session ID not valid" }
            require(transactionId.isNotEmpty()) { "Transaction ID not valid" }

            // The builder's own mutable list is passed in, so collect calls made after build also
            // change this object's collectors.
            return AnonymousCollectionDetails(
                sessionId = sessionId,
                transactionId = transactionId,
                customAttributes = customAttributes,
                collectors = collectorTypes
            )
        }

        /**
         * Specifies additional device call state data for collection.
         */
        fun collectCallStatus() = apply {
            // Calling this twice adds CALL_STATUS twice. The list is not de-duplicated.
            collectorTypes.add(CollectorType.CALL_STATUS)
        }

        /**
         * Specifies the mobile application device data for collection.
         */
        fun collectDeviceInfo() = apply {
            collectorTypes.add(CollectorType.MOBILE_DEVICE)
        }

        /**
         * Specifies the mobile application location data for collection.
         */
        fun collectLocation() = apply {
            collectorTypes.add(CollectorType.MOBILE_LOCATION)
        }

        /**
         * Defines the session with additional information for collection. Can be provided in addition to the other collection details.
         *
         * @param attributes key-value pairs of custom attributes.
         */
        fun customAttributes(attributes: Map<String, String>) = apply {
            // This replaces any earlier map instead of merging with it.
            customAttributes = attributes
        }
    }
}
