package com.lannono.sdk.internal

import android.content.Context
import android.media.AudioManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallStatusCollectorTest {

    @Test
    fun callStatusCollectorReportsAPhoneCallApartFromVoip() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_IN_CALL
        // Made as DataCollectionController makes its call-status collector.
        val phoneCheck = SdkComponents.dispatch(arrayOf(context), 2100062443, -2100062434, 0) as CallModeCheck
        val collector = SdkComponents.dispatch(
            arrayOf(phoneCheck, SdkComponents.createCollectorSource(context)), -1331529330, 1331529342, 0,
        ) as ChallengeLoader

        val payload = runBlocking { collector.loadChallenge(null, CollectionPayload()).await() }

        assertEquals(CallStatus(CallStatusFlag.TRUE, CallStatusFlag.FALSE), payload.callStatus)
    }
}
