package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lannono.arocontroller.authentication.model.MechanismMode

/** How a requirement's mechanism runs: its mode and the authenticators it offers. */
class MechanismConfig(
    @Expose @SerializedName("mode") val mode: MechanismMode,
    @Expose @SerializedName("authenticators") val authenticators: List<String>
)
