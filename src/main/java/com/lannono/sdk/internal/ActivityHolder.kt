package com.lannono.sdk.internal

import android.app.Activity
import java.lang.ref.WeakReference

/** A screen's host activity, held without keeping it alive. */
class ActivityHolder(activity: Activity?) {
    @JvmField
    val activityRef = WeakReference(activity)
}
