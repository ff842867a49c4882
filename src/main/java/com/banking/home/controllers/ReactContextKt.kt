/*
 * Runs a callback with the React context as soon as one exists: at once if the instance manager
 * already holds a context, otherwise from a listener added to fire on later initialization.
 */
package com.banking.home.controllers

import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import android.annotation.SuppressLint
import timber.log.Timber
import com.facebook.react.bridge.ReactContext

@SuppressLint("VisibleForTests")
inline fun ReactInstanceManager.whenReactContextReady(crossinline callback: (reactContext: ReactContext) -> Unit) {
    // Reads currentReactContext once into a local so the null check and the callback see the same
    // value.
    val alreadyCreatedContext: ReactContext? = currentReactContext
    if (alreadyCreatedContext != null) {
        Timber.d("React context already ready")
        // Runs synchronously here; otherwise it runs only when onReactContextInitialized is called later.
        callback(alreadyCreatedContext)
    } else {
        addReactInstanceEventListener(object : ReactInstanceEventListener {
            override fun onReactContextInitialized(context: ReactContext) {
                Timber.d("React context no yet already ready")
                callback(context)
            }
        })
    }
}
