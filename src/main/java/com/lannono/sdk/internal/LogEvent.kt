package com.lannono.sdk.internal

/** A numbered diagnostic event: the same (code, message) line as [LogMessage]. */
typealias LogEvent = LogMessage
