package com.lannono.sdk.common.data.network.model

import com.lannono.sdk.authentication.data.network.challengedata.GenericChallengeData
import com.lannono.sdk.authentication.domain.model.transactioncontext.compliance.ComplianceResult
import com.lannono.sdk.internal.DecisionRationale
import com.lannono.sdk.internal.Profile
import com.lannono.sdk.internal.RulesetResult
import com.lannono.sdk.internal.TransactionControl
import com.lannono.sdk.internal.TransactionMetadata
import com.lannono.sdk.internal.TransactionPolicy

import java.io.Serializable

import km.c_2

data class TransactionResult(
    @c_2("decisionId") val decisionId: String? = null,
    @c_2("metadata") val metadata: TransactionMetadata? = null,
    @c_2("policy") val policy: TransactionPolicy? = null,
    @c_2("rulesets") val rulesets: List<RulesetResult>? = null,
    @c_2("complianceResults") val complianceResults: List<ComplianceResult>? = null,
    @c_2("externalServiceResults") val externalServiceResults : List<Profile>? = null,
    @c_2("control") val control : TransactionControl? = null,
    @c_2("timestamp") val timestamp: Long? = null,
    @c_2("decision") var decision: DecisionType? = null,
    @c_2("rationale") val rationale: List<DecisionRationale>? = null,
    @c_2("message") val message: String? = null,
    @c_2("dataMappingResults") val dataMappingResults: List<GenericChallengeData>? = null
) : JsonModel, Serializable
