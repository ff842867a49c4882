package com.lannono.sdk.internal

import android.content.Context

/** The context the device session's keys are made in. */
class KeyHelper(val context: Context)
