package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lannono.arocontroller.model.RequirementMode
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult

/** A requirement sent to the gateway's requirement service: its id, combination, mechanism, collection and mode. */
class RequirementRequest(
    @Expose @SerializedName("requirementId") val id: String?,
    @Expose @SerializedName("context") val context: RequirementsCombinationResult,
    @Expose @SerializedName("mechanism") val mechanism: MechanismConfig,
    @Expose @SerializedName("collection") val collection: CollectionConfig,
    @Expose @SerializedName("mode") val mode: RequirementMode
)
