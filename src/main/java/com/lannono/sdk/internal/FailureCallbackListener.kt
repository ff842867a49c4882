/*
 * Adapts a Kotlin lambda to Play services' OnFailureListener, forwarding each exception unchanged.
 */
package com.lannono.sdk.internal

import com.google.android.gms.tasks.OnFailureListener

class FailureCallbackListener(private val callback: (Exception) -> Unit) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        callback.invoke(exception)
    }
}
