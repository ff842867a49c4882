package com.lannono.sdk.internal

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.lannono.sdk.CallsignError
import com.lannono.sdk.broadcaster.CallsignBroadcastReceiver
import com.lannono.sdk.broadcaster.RequestCompletionBroadcast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TransactionFromNotificationUseCaseTest {

    class Receiver : CallsignBroadcastReceiver() {
        override fun onBroadcastReceived(context: Context, broadcast: RequestCompletionBroadcast) = Unit
    }

    @Test
    fun aNotificationWithoutTransactionIdEndsAsANotificationErrorBroadcastToTheApp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val broadcaster = CompletionBroadcaster(app, CallerInfo()).apply { receiverClass = Receiver::class.java }
        ServiceLocator.getInstance().loadingState.isLoading.set(true)

        val result = TransactionFromNotificationUseCase(broadcaster)
            .execute(Bundle().apply { putString("cs_transaction_id", " ") })
            .blockingGet()

        val failure = result as TransactionFromNotificationUseCase.Result.Failure
        assertEquals(CallsignError.NOTIFICATION_ERROR, failure.errorInfo.error)
        // The flag is cleared only once an id is read.
        assertTrue(ServiceLocator.getInstance().loadingState.isLoading.get())
        val sent = shadowOf(app).broadcastIntents.single()
        assertEquals(Receiver::class.java.name, sent.component!!.className)
        val broadcast = sent.getSerializableExtra("data") as RequestCompletionBroadcast.Error
        assertEquals(CallsignError.NOTIFICATION_ERROR, broadcast.error)
    }
}
