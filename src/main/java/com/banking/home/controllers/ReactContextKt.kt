package com.banking.home.controllers

import ah.c0_2
import ah.u_2
import android.annotation.SuppressLint
import b50.a_2
import com.facebook.react.bridge.ReactContext

@SuppressLint("VisibleForTests")
inline fun c0_2.whenReactContextReady(crossinline callback: (reactContext: ReactContext) -> Unit) {
    val alreadyCreatedContext: ReactContext? = D()
    if (alreadyCreatedContext != null) {
        a_2.a("React context already ready")
        // Runs synchronously here; otherwise it runs only when u_2.a is called later.
        callback(alreadyCreatedContext)
    } else {
        r(object : u_2 {
            override fun a(context: ReactContext) {
                a_2.a("React context no yet already ready")
                callback(context)
            }
        })
    }
}
