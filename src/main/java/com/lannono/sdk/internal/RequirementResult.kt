package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.common.data.network.model.JsonModel

/** The app's answer to one policy requirement: its outcome and any details that go with it. */
data class RequirementResult(
    @field:Expose @field:SerializedName("result") val response: RequirementResultType,
    @field:Expose @field:SerializedName("details") val details: String? = null,
    @field:Expose @field:SerializedName("additionalContext") val additionalContext: Map<String, String?>? = null
) : JsonModel
