package com.lannono.sdk.internal

/** Takes the SDK's numbered diagnostic events. */
interface EventLogger {
    fun log(event: LogEvent)
}
