package com.lannono.sdk.internal

import android.content.Context

/** One of the session controller's collectors; what it collects is not known (see UnknownDataCollector). */
class dispatchWindowFocusChanged(private val context: Context, private val clock: Clock) : UnknownDataCollector()
