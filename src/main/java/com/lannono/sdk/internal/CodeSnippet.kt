package com.lannono.sdk.internal

import com.google.gson.annotations.SerializedName

/** An SDK event as SdkInfo writes it out: when, its code, and what it names. */
internal class CodeSnippet(
    @field:SerializedName("t") val timestamp: String,
    @field:SerializedName("c") val code: Int,
    @field:SerializedName("i") val identifier: String
)
