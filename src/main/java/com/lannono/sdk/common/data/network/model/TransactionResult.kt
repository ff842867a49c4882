/*
 * Carries one transaction decision parsed from JSON, with each property bound by SerializedName to
 * its JSON key. Every property is nullable and defaults to null, so keys missing from the payload
 * stay null and callers must check each one before use.
 */
package com.lannono.sdk.common.data.network.model

import com.lannono.sdk.authentication.data.network.challengedata.GenericChallengeData
import com.lannono.sdk.authentication.domain.model.transactioncontext.compliance.ComplianceResult
import com.lannono.sdk.internal.Rationale as DecisionRationale
import com.lannono.sdk.internal.Profile
import com.lannono.sdk.internal.RuleSet as RulesetResult
import com.lannono.sdk.internal.Control as TransactionControl
import com.lannono.sdk.internal.Metadata as TransactionMetadata
import com.lannono.sdk.internal.Policy as TransactionPolicy

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Of all the properties only decision is a var, so it can be reassigned after parsing; because it
 * is a constructor property of this data class, that change also alters equals, hashCode and
 * toString.
 */
data class TransactionResult(
    @SerializedName("decisionId") val decisionId: String? = null,
    @SerializedName("metadata") val metadata: TransactionMetadata? = null,
    @SerializedName("policy") val policy: TransactionPolicy? = null,
    @SerializedName("rulesets") val rulesets: List<RulesetResult>? = null,
    @SerializedName("complianceResults") val complianceResults: List<ComplianceResult>? = null,
    @SerializedName("externalServiceResults") val externalServiceResults : List<Profile>? = null,
    @SerializedName("control") val control : TransactionControl? = null,
    @SerializedName("timestamp") val timestamp: Long? = null,
    @SerializedName("decision") var decision: DecisionType? = null,
    @SerializedName("rationale") val rationale: List<DecisionRationale>? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("dataMappingResults") val dataMappingResults: List<GenericChallengeData>? = null
) : JsonModel, Serializable
