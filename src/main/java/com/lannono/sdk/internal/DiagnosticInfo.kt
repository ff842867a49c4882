package com.lannono.sdk.internal

import com.lannono.sdk.CallsignSdkState

/** What a diagnostic export tells of the SDK beside its entries. */
data class DiagnosticInfo(
    val state: CallsignSdkState,
    val sdkVersion: String,
    val id: String?,
    val token: String?,
    val session: String?,
)
