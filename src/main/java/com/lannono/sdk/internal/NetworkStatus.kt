package com.lannono.sdk.internal

import android.content.Context

/** The context whose connectivity service tells the intervention screen whether a network is connected. */
class NetworkStatus(val context: Context)
