package com.banking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import com.banking.bankinglibrary.lifecycle.AppLifecycleObserver
import app.support.ApiErrorConverter
import com.banking.bankinglibrary.utils.Preferences
import com.banking.bankinglibrary.utils.ProcessState
import com.banking.bankinglibrary.utils.Utils
import com.banking.home.models.NativeRouterPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.microsoft.appcenter.AppCenter
import com.obvora.internal.PulsateProvider

/**
 * The app's process: gives the helpers the application context, hosts React Native, tracks
 * foreground/background, notes whether the system started it to bring back screens of an earlier process,
 * turns demo mode on by its setting, configures WorkManager and starts the messaging SDK (its app id and key are the manifest's meta-data).
 */
open class IFSApplication : Application(), Configuration.Provider, ReactApplication {

    /**
     * The React Native host of the screens the script layer draws; its one native package is the
     * router the script layer navigates the app with.
     */
    private val host = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(NativeRouterPackage())
    }

    override fun getReactNativeHost(): ReactNativeHost = host

    /**
     * WorkManager (the logout worker) starts on first use with this configuration.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        Utils.setApplicationContext(this)
        // Demo mode (the "demo_mode" setting, off by default): the shipped demo answers stand in for the bank's service.
        if (Preferences.getBoolean("demo_mode")) {
            ApiErrorConverter.setModes(true)
            Utils.isDemoUser = true
            Utils.loadDemoResponses()
        }
        // The React context is made ahead of the first screen that shows the script layer.
        if (Utils.isReactNativeEnabled()) host.reactInstanceManager.createReactContextInBackground()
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
