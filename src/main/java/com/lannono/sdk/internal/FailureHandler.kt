package com.lannono.sdk.internal

/**
 * Adapts OnFailureListener to a lambda and forwards the exception unchanged.
 */
internal class FailureHandler(private val callback: (Exception) -> Unit) : com.google.android.gms.tasks.OnFailureListener {
    override fun onFailure(e: Exception) = callback(e)
}
