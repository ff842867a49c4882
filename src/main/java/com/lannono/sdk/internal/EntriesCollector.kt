package com.lannono.sdk.internal

import android.content.Context

/** One of the session controller's collectors; what it collects is not known (see UnknownDataCollector). */
class EntriesCollector(private val context: Context) : UnknownDataCollector()
