/*
 * Unpacks the "data" extra of an incoming intent and passes it to a subclass only when it is a
 * RequestCompletionBroadcast.
 */
package com.lannono.sdk.broadcaster

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lannono.sdk.internal.SdkComponentHolder
import com.lannono.sdk.internal.SdkLogger

import java.util.Objects

abstract class CallsignBroadcastReceiver : BroadcastReceiver() {

    private val logger: SdkLogger = SdkComponentHolder.getComponent().getLogger()

    abstract fun onBroadcastReceived(context: Context, broadcast: RequestCompletionBroadcast)

    override fun onReceive(context: Context, intent: Intent) {
        val data = intent.extras?.get("data")
        // Missing extras or a missing key give null, which fails this check, so subclasses never
        // receive null.
        if (data is RequestCompletionBroadcast) {
            onBroadcastReceived(context = context, data)
        } else {
            Objects.toString(data)
            SdkLogger.log()
        }
    }
}
