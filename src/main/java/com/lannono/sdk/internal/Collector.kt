/*
 * Immutable record, usable as a JSON model, describing one collector: an optional class name and
 * types, a duration limit, a permission flag and optional extra attributes.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.authentication.domain.model.transactioncontext.CollectorType
import com.lannono.sdk.common.data.network.model.JsonModel

data class Collector(
    val className: String?,
    val maxDuration: Long,
    val collectorTypes: List<CollectorType>?,
    val permissionRequired: Boolean,
    val additionalAttributes: List<String>?,
    val additionalCollectorAttributes: Map<String, String>?,
) : JsonModel
