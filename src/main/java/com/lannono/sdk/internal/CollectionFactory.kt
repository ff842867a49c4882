/*
 * Builds the value objects the SDK sends with a data collection: collector settings, request ids,
 * request metadata, an empty requirements result and a passcode authenticator. All methods sit on
 * the companion object and keep no state. Each call builds a new object, so callers may use them
 * in any order. Both metadata builders copy the session, transaction and custom attribute fields.
 * Only the identified variant sets user ids, and only the anonymous variant sets a transaction
 * type.
 */
package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.Metadata
import com.lannono.arocontroller.model.policy.authentication.AuthMechanism
import com.lannono.arocontroller.model.policy.authentication.AuthMechanismMode
import com.lannono.arocontroller.model.policy.authentication.AuthMechanismType
import com.lannono.arocontroller.model.policy.authentication.Authenticator
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.datacollector.AnonymousCollectionDetails
import com.lannono.datacollector.CollectionDetails
import com.lannono.datacollector.CollectionMode
import com.lannono.sdk.authentication.domain.model.transactioncontext.CollectorType

import java.util.HashMap
import java.util.UUID

class CollectionFactory {
    companion object {
        /**
         * Always allows just the one mobile device collector type in local mode, whatever
         * collectors the caller permits.
         */
        fun createCollectionSettings() = PolicyDataCollector(
            className = LocalCollector::class.java.simpleName,
            mode = CollectionMode.LOCAL,
            collectorTypes = listOf("MOBILE_DEVICE")
        )

        /**
         * For example, an empty list yields the name of every CollectorType constant, while a
         * one-element list yields a single name; duplicates in the input are kept.
         */
        fun createCollectorSettings(allowedCollectors: List<CollectorType>): PolicyDataCollector {
            // An empty list means every collector type is allowed
            val adapterIds = if (allowedCollectors.isEmpty()) {
                CollectorType.values().map { it.name }.toMutableList()
            } else {
                allowedCollectors.map { it.name }.toMutableList()
            }

            return PolicyDataCollector(
                className = LocalCollector::class.java.simpleName,
                mode = CollectionMode.LOCAL,
                collectorTypes = adapterIds
            )
        }

        /**
         * Random UUID, so each call gives a different 36 character id.
         */
        fun createRequestId(): String = UUID.randomUUID().toString()

        fun createMetadata(
            tenantId: String,
            collectionDetails: CollectionDetails
        ): Metadata {
            return Metadata().apply {
                this.tenantId = tenantId

                this.externalSessionId = collectionDetails.sessionId

                this.transactionId = collectionDetails.transactionId

                // Left null when the details carry no user info.
                this.unifiedUserId = collectionDetails.userInfo?.userId

                this.userId = collectionDetails.userId

                this.additionalMetadata = collectionDetails.customAttributes
            }
        }

        fun createAnonymousMetadata(
            tenantId: String,
            collectionDetails: AnonymousCollectionDetails
        ): Metadata {
            return Metadata().apply {
                this.tenantId = tenantId

                this.externalSessionId = collectionDetails.sessionId

                this.transactionId = collectionDetails.transactionId

                this.additionalMetadata = collectionDetails.customAttributes

                //transactionType
                this.transactionType = "ANONYMOUS"
            }
        }

        fun createRequirementsResult(
            contextSource: ContextSource
        ): RequirementsCombinationResult {
            // A fresh HashMap is passed on each call, so results never share a result map.
            return RequirementsCombinationResult.Builder(
                contextSource,
                1L
            ).setResultMap(
                HashMap()
            ).build()
        }

        fun createPasscodeAuthenticator(): Authenticator {
            // Registered under the passcode id as a primary passcode mechanism.
            return Authenticator.Builder(
                "passcode",
                AuthMechanism(AuthMechanismType.PASSCODE, AuthMechanismMode.PRIMARY)
            ).build()
        }
    }
}
