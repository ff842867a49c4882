package com.lannono.sdk.internal

/** One of the session controller's collectors; what it collects is not known (see UnknownDataCollector). */
class getInstanceId(private val checks: performPrepareOptionsMenu) : UnknownDataCollector()
