package com.banking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import com.banking.bankinglibrary.lifecycle.AppLifecycleObserver
import com.banking.bankinglibrary.utils.ProcessState
import com.banking.bankinglibrary.utils.Utils
import com.microsoft.appcenter.AppCenter
import com.obvora.internal.PulsateProvider

/**
 * The app's process: gives the helpers the application context, tracks foreground/background,
 * notes whether the system started it to bring back screens of an earlier process, configures
 * WorkManager and starts the messaging SDK (its app id and key are the manifest's meta-data).
 */
class IFSApplication : Application(), Configuration.Provider {

    /**
     * WorkManager (the logout worker) starts on first use with this configuration.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        Utils.setApplicationContext(this)
        // Telemetry is kept on this device: nothing is sent off it.
        AppCenter.setNetworkRequestsAllowed(false)
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())
        PulsateProvider.start(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            private var first = true

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (first) {
                    first = false
                    ProcessState.setRestarted(savedInstanceState != null)
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
