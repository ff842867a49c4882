/*
 * Holds the context of one transaction as a group of optional lists, one list per kind of data,
 * each sent under its own upper-case JSON key set by Gson's SerializedName annotation. A value is
 * made either by calling the constructor with named arguments or by filling the nested Builder
 * step by step and calling build. The Builder keeps mutable copies of the same properties, and
 * build passes each one across by name. Nothing is checked or merged along the way. Any kind that
 * is never set stays null, not an empty list, so readers must handle both null and empty.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.context

import com.lannono.arocontroller.model.policy.Metadata
import com.lannono.arocontroller.model.policy.authentication.Authenticator
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.sdk.authentication.domain.model.transactioncontext.DeviceAction
import com.lannono.sdk.authentication.domain.model.transactioncontext.Location
import com.lannono.sdk.authentication.domain.model.transactioncontext.Risk
import com.lannono.sdk.authentication.domain.model.transactioncontext.Transaction
import com.lannono.sdk.authentication.domain.model.transactioncontext.UserIdentity
import com.lannono.sdk.authentication.domain.model.transactioncontext.compliance.ComplianceRequirement
import com.lannono.sdk.authentication.domain.model.transactioncontext.compliance.ComplianceResult
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.Device
import com.lannono.sdk.authentication.domain.model.transactioncontext.payment.Payment
import com.lannono.sdk.authentication.domain.model.transactioncontext.telephony.Telephony
import com.lannono.sdk.common.data.network.model.JsonModel
import com.lannono.sdk.internal.Collector
import com.lannono.sdk.internal.Intervention
import com.lannono.sdk.internal.ThreeDSecure
import com.google.gson.annotations.SerializedName

/**
 * JvmOverloads makes Kotlin generate Java constructor overloads that take the leading parameters
 * in order. Because every parameter has a default, this includes a no-argument one that leaves
 * every property null. The properties are read-only references to the lists passed in. This is a
 * plain class, not a data class, so it has no copy function, and equality is the inherited one
 * rather than a comparison of the lists. A JSON key that is missing during deserialization leaves
 * its property null.
 */
class TransactionContext @JvmOverloads constructor(
    @SerializedName("PAYMENT")
    val payments: List<Payment>? = null,
    @SerializedName("OTHER")
    val others: List<Map<String, String>>? = null,
    @SerializedName("RISK")
    val risk: List<Risk>? = null,
    @SerializedName("USER")
    val user: List<UserIdentity>? = null,
    @SerializedName("LOCATION")
    val location: List<Location>? = null,
    @SerializedName("DEVICE")
    val device: List<Device>? = null,
    @SerializedName("DEVICE_ACTION")
    val deviceAction: List<DeviceAction>? = null,
    @SerializedName("GENERIC_ACTION")
    val genericAction: List<Map<String, String>>? = null,
    @SerializedName("CONTEXT_ID")
    val contextId: List<String>? = null,
    @SerializedName("SOURCE")
    val source: List<ContextSource>? = null,
    @SerializedName("TYPE")
    val type: List<ContextType>? = null,
    @SerializedName("METADATA")
    val metadata: List<Metadata>? = null,
    @SerializedName("AUTHENTICATOR")
    val authenticator: List<Authenticator>? = null,
    @SerializedName("AUTHENTICATION")
    val authentication: List<RequirementsCombinationResult>? = null,
    @SerializedName("COLLECTOR")
    val collector: List<Collector>? = null,
    @SerializedName("COLLECTION")
    val collection: List<RequirementsCombinationResult>? = null,
    @SerializedName("COMPLIANCE_REQUIREMENT")
    val complianceRequired: List<ComplianceRequirement>? = null,
    @SerializedName("COMPLIANCE_RESULT")
    val complianceResult: List<ComplianceResult>? = null,
    @SerializedName("TRANSACTION")
    val transaction: List<Transaction>? = null,
    @SerializedName("TELEPHONY")
    val telephony: List<Telephony>? = null,
    @SerializedName("TELEPHONE_RESULT")
    val telephoneResult: List<RequirementsCombinationResult>? = null,
    @SerializedName("INTERVENTION")
    val intervention: List<Intervention>? = null,
    @SerializedName("INTERVENTION_RESULT")
    val interventionResult: List<RequirementsCombinationResult>? = null,
    @SerializedName("THREE_D_SECURE")
    val threeDSecure: List<ThreeDSecure>? = null,
    @SerializedName("THREE_D_SECURE_RESULT")
    val threeDSecureResult: List<RequirementsCombinationResult>? = null
) : JsonModel {

    // Mutable holder with one var per TransactionContext property, all null by default. Being a
    // data class, it gets copy and field-wise equality, so a partly filled builder can be
    // duplicated before build. The vars can also be set directly, or through the constructor,
    // which is the only way to put a property back to null. The fluent setters accept only
    // non-null lists.
    data class Builder(
        var payments: List<Payment>? = null,
        var others: List<Map<String, String>>? = null,
        var risk: List<Risk>? = null,
        var user: List<UserIdentity>? = null,
        var location: List<Location>? = null,
        var device: List<Device>? = null,
        var deviceAction: List<DeviceAction>? = null,
        var genericAction: List<Map<String, String>>? = null,
        var contextId: List<String>? = null,
        var source: List<ContextSource>? = null,
        var type: List<ContextType>? = null,
        var metadata: List<Metadata>? = null,
        var authenticator: List<Authenticator>? = null,
        var authentication: List<RequirementsCombinationResult>? = null,
        var collector: List<Collector>? = null,
        var collection: List<RequirementsCombinationResult>? = null,
        var complianceRequired: List<ComplianceRequirement>? = null,
        var complianceResult: List<ComplianceResult>? = null,
        var transaction: List<Transaction>? = null,
        var telephony: List<Telephony>? = null,
        var telephoneResult: List<RequirementsCombinationResult>? = null,
        var intervention: List<Intervention>? = null,
        var interventionResult: List<RequirementsCombinationResult>? = null,
        var threeDSecure: List<ThreeDSecure>? = null,
        var threeDSecureResult: List<RequirementsCombinationResult>? = null
    ) {

        /**
         * Each setter stores its argument and returns this same builder through apply, so calls
         * can be chained in any order. Calling a setter twice keeps only the last list.
         */
        fun payments(payments: List<Payment>) = apply { this.payments = payments }
        /**
         * Others and genericAction both hold free-form string-to-string maps, one map per list
         * entry.
         */
        fun others(others: List<Map<String, String>>) = apply { this.others = others }

        /**
         * An empty list passed here is kept as empty and is not turned back into null by build.
         */
        fun risk(risk: List<Risk>) = apply { this.risk = risk }

        fun user(user: List<UserIdentity>) = apply { this.user = user }

        fun authenticator(authenticator: List<Authenticator>) = apply { this.authenticator = authenticator }

        /**
         * Authentication, collection, telephoneResult, interventionResult and threeDSecureResult
         * all take List<RequirementsCombinationResult>. The compiler cannot catch a call to the
         * wrong one of these setters, so check the setter name when wiring results.
         */
        fun authentication(authentication: List<RequirementsCombinationResult>) = apply { this.authentication = authentication }

        fun location(location: List<Location>) = apply { this.location = location }

        fun device(device: List<Device>) = apply { this.device = device }

        fun deviceAction(deviceAction: List<DeviceAction>) = apply { this.deviceAction = deviceAction }

        fun genericAction(genericAction: List<Map<String, String>>) = apply { this.genericAction = genericAction }

        fun contextId(contextId: List<String>) = apply { this.contextId = contextId }

        fun source(source: List<ContextSource>) = apply { this.source = source }

        fun type(type: List<ContextType>) = apply { this.type = type }

        fun metadata(metadata: List<Metadata>) = apply { this.metadata = metadata }

        fun transaction(transaction: List<Transaction>) = apply { this.transaction = transaction }

        fun collector(collector: List<Collector>) = apply { this.collector = collector }

        /**
         * Stores results under the COLLECTION key, separate from the collector entries set just
         * above.
         */
        fun collection(collection: List<RequirementsCombinationResult>) = apply { this.collection = collection }

        fun complianceRequired(complianceRequired: List<ComplianceRequirement>) = apply { this.complianceRequired = complianceRequired }

        fun complianceResult(complianceResult: List<ComplianceResult>) = apply { this.complianceResult = complianceResult }

        fun telephony(telephony: List<Telephony>) = apply { this.telephony = telephony }

        /**
         * Takes results that serialize under TELEPHONE_RESULT, while the related input list is set
         * through telephony.
         */
        fun telephoneResult(telephoneResult: List<RequirementsCombinationResult>) = apply { this.telephoneResult = telephoneResult }

        fun intervention(intervention: List<Intervention>) = apply { this.intervention = intervention }

        fun interventionResult(interventionResult: List<RequirementsCombinationResult>) = apply { this.interventionResult = interventionResult }

        fun threeDSecure(threeDSecure: List<ThreeDSecure>) = apply { this.threeDSecure = threeDSecure }

        /**
         * Last setter in the chain; like the others, it changes nothing but its own var.
         */
        fun threeDSecureResult(threeDSecureResult: List<RequirementsCombinationResult>) = apply { this.threeDSecureResult = threeDSecureResult }

        /**
         * Copies every builder var into the constructor by name, so the order of these lines has
         * no effect. For example,
         * Builder().risk(listOf(r)).risk(emptyList()).contextId(listOf("a")).build() gives a
         * context with risk set to an empty list and contextId holding one entry, with every other
         * property null. Changes made to the builder after build do not reach the built object,
         * because each var is read once here.
         */
        fun build(): TransactionContext = TransactionContext(
            payments = payments,
            others = others,
            risk = risk,
            user = user,
            location = location,
            device = device,
            deviceAction = deviceAction,
            genericAction = genericAction,
            contextId = contextId,
            source = source,
            type = type,
            metadata = metadata,
            authenticator = authenticator,
            authentication = authentication,
            collector = collector,
            collection = collection,
            complianceRequired = complianceRequired,
            complianceResult = complianceResult,
            transaction = transaction,
            telephony = telephony,
            telephoneResult = telephoneResult,
            intervention = intervention,
            interventionResult = interventionResult,
            threeDSecure = threeDSecure,
            threeDSecureResult = threeDSecureResult
        )
    }
}
