package com.lannono.sdk.internal

/** What handling a count-down event left: the time remaining. */
class EventResult(@JvmField val millisRemaining: Long)
