package com.lannono.sdk.internal

import com.lannono.datacollector.CollectionMode
import com.lannono.sdk.common.data.network.model.JsonModel
import km.a_2
import km.c_2

/**
 * Constructor defaults give maxDuration 3000 and locationAccuracy 200; every other field defaults
 * to null, so callers must check before use.
 */
data class PolicyDataCollector(
    @field:a_2
    @field:c_2("className")
    val className: String? = null,
    @field:a_2
    @field:c_2("maxDuration")
    val maxDuration: Long = 3000,
    @field:a_2
    @field:c_2("locationAccuracy")
    val locationAccuracy: Int = 200,
    @field:a_2
    @field:c_2("collectionMode")
    val mode: CollectionMode? = null,
    @field:a_2
    @field:c_2("timestamp")
    val timestamp: Long? = null,
    @field:a_2
    @field:c_2("additionalAttributes")
    val additionalAttributes: Map<String, String>? = null,
    @field:a_2
    @field:c_2("collectorTypes")
    val collectorTypes: List<String>? = null
) : JsonModel
