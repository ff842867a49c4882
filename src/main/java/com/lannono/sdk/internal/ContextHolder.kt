package com.lannono.sdk.internal

import android.content.Context

/**
 * Holds a [Context] for classes that need one.
 */
class ContextHolder(
    @JvmField val context: Context
)
