/*
 * Describes one authenticator bound to a device instance as an immutable value, carrying its
 * identity, channels, modes, mechanism, ranking, failure count, status and timestamps, and
 * implements JsonModel so it can be used wherever that interface is expected.
 */
package com.lannono.sdk.authentication.domain.model.authenticator

import com.lannono.arocontroller.model.policy.authentication.AuthMechanism
import com.lannono.arocontroller.model.policy.authentication.AuthenticatorStatus
import com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator.DeliveryMode
import com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator.DeviceChannel
import com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator.ValidationMode
import com.lannono.sdk.common.data.network.model.JsonModel

/**
 * Equality, hashCode and copy cover all 18 properties. Only the five String identifiers and
 * additionalAttributes are non-null, so callers must handle null for every other field.
 */
data class BoundAuthenticator(
    val authenticatorId: String,
    val authenticatorName: String,
    val deviceInstanceId: String,
    val channel: DeviceChannel?,
    val bindChannel: DeviceChannel?,
    val validationMode: ValidationMode?,
    val deliveryMode: DeliveryMode?,
    val displayId: String,
    val displayName: String,
    val mechanism: AuthMechanism?,
    val preference: Int?,
    val strength: Int?,
    val currentFailureCount: Int?,
    val isSuitableForDynamicLinking: Boolean?,
    val timestamp: Long?,
    val additionalAttributes: Map<String, String>,
    val authenticatorStatus: AuthenticatorStatus?,
    val lastBoundTimestamp: Long?
) : JsonModel
