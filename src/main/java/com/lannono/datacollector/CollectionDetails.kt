package com.lannono.datacollector

import com.lannono.sdk.authentication.domain.model.transactioncontext.CollectorType
import com.lannono.sdk.internal.TextUtils
import kotlin.Deprecated

/**
 * Contains details about the collection points.
 * @param userId Represents a user's unique identifier.
 * @param userInfo Includes information about the user's unique identifiers.
 * @param sessionId Represents a user's unique session identifier.
 * @param transactionId Represents a unique identifier of the transaction.
 * @param customAttributes Key-value map parameters with additional information for collection. Can be provided in addition to the other collection details.
 * @param collectors List of collectors used to collect data types for the session.
 */
class CollectionDetails private constructor(
    @property:Deprecated("Use userInfo")
    val userId: String? = null,
    val userInfo: UserInfo? = null,
    val sessionId: String,
    val transactionId: String,
    val customAttributes: Map<String, String>?,
    val collectors: List<CollectorType>
) {

    /**
     * Contains information about the user's unique identifiers.
     * @param userId Represents a user's unique identifier.
     * @param legacyUserId Represents a user's identifier in a legacy format. Optional parameter.
     */
    data class UserInfo(
        val userId: String,
        val legacyUserId: String? = null
    )

    class Builder{
        /**
         * This stays null only when the builder is created from a UserInfo that has no non-empty
         * legacy ID.
         */
        private var userId: String?
        private var userInfo: UserInfo? = null
        private var sessionId: String
        private var transactionId: String
        private var customAttributes: Map<String, String>? = null
        private val textUtils = TextUtils()
        private val collectorTypes = mutableListOf<CollectorType>()


        /**
         * A builder class to create [CollectionDetails]. Designed to prevent invalid or incomplete objects from being created.
         * @param userId Represents a user's unique identifier.
         * @param sessionId Represents a user's unique session identifier.
         * @param transactionId Represents a unique identifier of the transaction.
         */
        @Deprecated("Use the UserInfo constructor")
        constructor(
            userId: String,
            sessionId: String,
            transactionId: String
        ) {
            this.userId = userId
            this.sessionId = sessionId
            this.transactionId = transactionId
        }

        /**
         * A builder class to create [CollectionDetails]. Designed to prevent invalid or incomplete objects from being created.
         * @param userInfo Represents a user's unique identifiers in the current and legacy formats.
         * @param sessionId Represents a user's unique session identifier.
         * @param transactionId Represents a unique identifier of the transaction.
         */
        constructor(
            userInfo: UserInfo,
            sessionId: String,
            transactionId: String
        ) {
            // The legacy ID becomes userId, and an empty legacy ID counts as absent. For example,
            // UserInfo("u1", "") leaves userId null.
            this.userId = userInfo.legacyUserId?.takeIf { it.isNotEmpty() }
            this.userInfo = userInfo
            this.sessionId = sessionId
            this.transactionId =transactionId
        }

        /**
         * Generates an instance of [CollectionDetails] based on the currently configured parameters of the builder.
         *
         * @return an instance of [CollectionDetails]
         * @throws IllegalArgumentException if the user ID, [sessionId] or [transactionId] are not valid
         */
        fun build(): CollectionDetails {
            // With a UserInfo, only its userId is checked, so a null legacy userId is allowed.
            // Otherwise the plain userId must pass.
            if(userInfo != null) {
                // userInfo is a var, so Kotlin cannot smart-cast it. The !! relies on the null
                // check just above.
                if(TextUtils.isInvalid(userInfo!!.userId)) {
                    throw IllegalArgumentException("User ID is not valid")
                }
            }else {
                require(!TextUtils.isInvalid(userId)) { "User ID is not valid" }
            }
            require(!TextUtils.isInvalid(sessionId)) { "Session ID not valid" }
            require(!TextUtils.isInvalid(transactionId)) { "Transaction ID not valid" }

            // The collector list is the builder's own mutable list, not a copy, so later collect
            // calls on the builder show up here.
            return CollectionDetails(
                userId = userId,
                userInfo = userInfo,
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
            // Repeated calls add duplicate entries.
            collectorTypes += CollectorType.CALL_STATUS
        }

        /**
         * Specifies the mobile application device data for collection.
         */
        fun collectDeviceInfo() = apply {
            collectorTypes += CollectorType.MOBILE_DEVICE
        }

        /**
         * Specifies the mobile application location data for collection.
         */
        fun collectLocation() = apply {
            collectorTypes += CollectorType.MOBILE_LOCATION
        }

        /**
         * Defines the session with additional information for collection. Can be provided in addition to the other collection details.
         *
         * @param customAttributes key-value pairs of custom attributes.
         */
        fun customAttributes(customAttributes: Map<String, String>?) = apply {
            // Passing null clears any earlier attributes, and a new map replaces the old one
            // without merging.
            this.customAttributes = customAttributes
        }
    }
}
