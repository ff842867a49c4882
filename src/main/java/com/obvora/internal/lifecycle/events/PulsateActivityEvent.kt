/*
 * Lifecycle events that carry the Activity just resumed or paused; the subclass tells which.
 */
package com.obvora.internal.lifecycle.events

import android.app.Activity

abstract class PulsateActivityEvent(val activity: Activity) {
    class OnActivityResumed(activity: Activity) : PulsateActivityEvent(activity)
    class OnActivityPaused(activity: Activity) : PulsateActivityEvent(activity)
}
