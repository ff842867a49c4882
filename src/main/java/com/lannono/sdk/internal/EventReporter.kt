package com.lannono.sdk.internal

import java.util.Collections

/** Keeps the SDK's events (init steps, API calls) in order. */
class EventReporter {
    val events: MutableList<String> = Collections.synchronizedList(ArrayList())

    fun getAuthenticatorId(event: SdkEvent) {
        events.add("${event.code}: ${event.message}")
    }

    fun report(event: ApiCallEvent) {
        events.add("${event.code}: ${event.message}")
    }
}
