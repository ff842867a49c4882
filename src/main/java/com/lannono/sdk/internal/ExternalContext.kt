/*
 * Holds one transaction context as a flat, immutable value: an identifier, its source and type,
 * and optional sections for device, location, risk, payment, compliance, user, transaction,
 * telephony and related domains. Several sections come in pairs, where a descriptive object sits
 * beside a RequirementsCombinationResult for the same domain, such as authenticator with
 * authentication and telephony with telephoneResult. Implementing JsonModel lets it pass through
 * code written against that interface.
 */
package com.lannono.sdk.internal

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
import com.lannono.sdk.authentication.domain.model.transactioncontext.context.ContextSource
import com.lannono.sdk.authentication.domain.model.transactioncontext.context.ContextType
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.Device
import com.lannono.sdk.authentication.domain.model.transactioncontext.payment.Payment
import com.lannono.sdk.authentication.domain.model.transactioncontext.telephony.Telephony
import com.lannono.sdk.common.data.network.model.JsonModel

/**
 * Every one of the twenty-five properties is nullable and has no default, so each caller must pass
 * all of them and use null for absent sections. Data-class equality, hashCode and copy cover all
 * of them, and the two maps hold string keys and values.
 */
internal data class ExternalContext(
    val contextId: String?,
    val source: ContextSource?,
    val type: ContextType?,
    val metadata: Metadata?,
    val device: Device?,
    val location: Location?,
    val authenticator: Authenticator?,
    val authentication: RequirementsCombinationResult?,
    val collector: Collector?,
    val collection: RequirementsCombinationResult?,
    val risk: Risk?,
    val payment: Payment?,
    val complianceRequired: ComplianceRequirement?,
    val complianceResult: ComplianceResult?,
    val user: UserIdentity?,
    val transaction: Transaction?,
    val telephony: Telephony?,
    val telephoneResult: RequirementsCombinationResult?,
    val intervention: Intervention?,
    val interventionResult: RequirementsCombinationResult?,
    val threeDSecure: ThreeDSecure?,
    val threeDSecureResult: RequirementsCombinationResult?,
    val other: Map<String, String>?,
    val deviceAction: DeviceAction?,
    val genericAction: Map<String, String>?
) : JsonModel
