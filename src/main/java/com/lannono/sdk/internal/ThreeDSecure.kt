/*
 * Groups 3-D Secure data: issuer, merchant, transaction, risk score, message version and a
 * free-form string map, each nullable. toString lists every field, so nested models print through
 * their own toString.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.authentication.domain.model.transactioncontext.Transaction
import com.lannono.sdk.common.data.network.model.JsonModel

/**
 * A model of 3-D Secure data.
 */
data class ThreeDSecure(
    val issuer: Issuer?,
    val merchant: AccountActivatedEvent?,
    val transaction: Transaction?,
    val riskScore: String?,
    val messageVersion: String?,
    val additionalAttributes: Map<String, String>?) : JsonModel {
    override fun toString(): String {
        return "ThreeDSecure(issuer=$issuer, merchant=$merchant, transaction=$transaction, riskScore=$riskScore, messageVersion=$messageVersion, additionalAttributes=$additionalAttributes)"
    }
}
