/*
 * Holds the result of an external service call, with every field nullable, as a JsonModel.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.authentication.domain.model.transactioncontext.ExternalServiceDebugType
import com.lannono.sdk.authentication.domain.model.transactioncontext.ExternalServiceResultType
import com.lannono.sdk.common.data.network.model.JsonModel

data class Profile(
    val id: String?,
    val latency: Long?,
    val retryCount: Int?,
    val resultType: ExternalServiceResultType?,
    val contextList: List<ContextEntry>?,
    val code: Int?,
    val body: String?,
    val debug: Map<ExternalServiceDebugType, String>?
) : JsonModel {
    /**
     * The label says ExternalServiceResult, not Profile, so log lines use that name; null fields
     * print as null.
     */
    override fun toString(): String {
        return "ExternalServiceResult(id=" + id + ", latency=" + latency + ", retryCount=" + retryCount +
            ", resultType=" + resultType + ", contextList=" + contextList + ", code=" + code +
            ", body=" + body + ", debug=" + debug + ")"
    }
}
