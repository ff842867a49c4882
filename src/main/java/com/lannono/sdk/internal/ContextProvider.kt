package com.lannono.sdk.internal

import android.content.Context

/**
 * The context whose location permissions the location collector checks.
 */
class ContextProvider(val context: Context)
