/*
 * Describes one data collector entry in a policy as a Gson-mapped JSON model. Every field is
 * exposed under its given name, with collectionMode mapping to the mode property. When built in
 * Kotlin without those arguments, maxDuration defaults to 3000 and locationAccuracy to 200.
 */
package com.lannono.sdk.internal

import com.lannono.datacollector.CollectionMode
import com.lannono.sdk.common.data.network.model.JsonModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PolicyDataCollector(
    @field:Expose
    @field:SerializedName("className")
    val className: String? = null,
    @field:Expose
    @field:SerializedName("maxDuration")
    val maxDuration: Long = 3000,
    @field:Expose
    @field:SerializedName("locationAccuracy")
    val locationAccuracy: Int = 200,
    @field:Expose
    @field:SerializedName("collectionMode")
    val mode: CollectionMode? = null,
    @field:Expose
    @field:SerializedName("timestamp")
    val timestamp: Long? = null,
    @field:Expose
    @field:SerializedName("additionalAttributes")
    val additionalAttributes: Map<String, String>? = null,
    @field:Expose
    @field:SerializedName("collectorTypes")
    val collectorTypes: List<String>? = null
) : JsonModel
