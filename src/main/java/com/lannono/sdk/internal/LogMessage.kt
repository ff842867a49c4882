package com.lannono.sdk.internal

/** A numbered diagnostic line of the SDK's UI components. */
data class LogMessage(val code: Int, val message: String)
