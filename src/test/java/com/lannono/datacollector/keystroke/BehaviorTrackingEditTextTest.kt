package com.lannono.datacollector.keystroke

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.lannono.datacollector.CollectionDetails
import com.lannono.sdk.CallsignError
import com.lannono.sdk.initialization.CallsignSdkNotInitializedException
import com.lannono.sdk.internal.KeystrokeTextWatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BehaviorTrackingEditTextTest {

    @Test
    fun typedKeysAreRecordedInOrderWithTheTextLength() {
        val view = BehaviorTrackingEditText(ApplicationProvider.getApplicationContext<Context>())
        val details = CollectionDetails.Builder(CollectionDetails.UserInfo("u1", null), "s1", "t1").build()
        // initialize hands the details and the lock to the watcher, then refuses: the SDK holds no presenter yet.
        assertThrows(CallsignSdkNotInitializedException::class.java) { view.initialize(details, false) }
        view.append("4")
        view.append("2")
        val errors = mutableListOf<CallsignError>()
        view.sendCollectedData(object : KeystrokeCollectionCallback {
            override fun onComplete() = Unit
            override fun onError(code: CallsignError, message: String?) { errors += code }
        })
        // Without the SDK's requirement service nothing is submitted.
        assertEquals(listOf(CallsignError.BEHAVIOR_TRACKING_VIEW_NOT_INITIALIZED), errors)

        val field = BehaviorTrackingEditText::class.java.getDeclaredField("mTextWatcher").apply { isAccessible = true }
        val watcher = field.get(view) as KeystrokeTextWatcher
        val keys = Gson().toJsonTree(watcher.collector.sampleStream.keystrokeSubject.values) as JsonArray
        assertEquals(listOf(1 to 1, 2 to 2), keys.map { it.asJsonObject.let { k -> k["touchOrder"].asInt to k["textLength"].asInt } })
    }
}
