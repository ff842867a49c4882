// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: the SDK's
// activity tracker, which counts the activities started so the SDK knows when the app is in front.
package com.beltera.mcs

import android.app.Activity
import android.app.Application
import android.os.Bundle

class CardAppActivityLifeCycleCallback : Application.ActivityLifecycleCallbacks {
    var startedActivities = 0
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) { startedActivities++ }
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) { startedActivities-- }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
