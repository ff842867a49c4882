package com.lannono.sdk.internal

/** One of the session controller's collectors; what it collects is not known (see UnknownDataCollector). */
class WithTimestampCollector(private val clock: Clock) : UnknownDataCollector()
