/*
 * Checks that CallsignBroadcastReceiver passes to onBroadcastReceived only the intents whose data
 * extra is a RequestCompletionBroadcast. The receiver is an anonymous subclass that appends each
 * delivered broadcast to received. onReceive is called directly with the application context, not
 * through the system.
 */
package com.lannono.sdk.broadcaster

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.lannono.sdk.CallsignError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallsignBroadcastReceiverTest {
    private val received = mutableListOf<RequestCompletionBroadcast>()
    private val receiver = object : CallsignBroadcastReceiver() {
        override fun onBroadcastReceived(context: Context, broadcast: RequestCompletionBroadcast) {
            received += broadcast
        }
    }
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun onlyACompletionBroadcastReachesTheApp() {
        receiver.onReceive(context, Intent().putExtra("data", RequestCompletionBroadcast.Error(CallsignError.NETWORK_ERROR, "down")))
        // An intent whose data extra is another type and an intent with no extras at all both
        // leave received unchanged.
        receiver.onReceive(context, Intent().putExtra("data", "other"))
        receiver.onReceive(context, Intent())
        assertEquals(1, received.size)
        assertEquals(CallsignError.NETWORK_ERROR, received[0].error)
        assertEquals("down", received[0].message)
    }

    @Test
    fun successCarriesNoError() {
        receiver.onReceive(context, Intent().putExtra("data", RequestCompletionBroadcast.Success()))
        assertTrue(received.single() is RequestCompletionBroadcast.Success)
        // Success still exposes an error property, and its value is null.
        assertEquals(null, received.single().error)
    }
}
