package com.lannono.sdk.internal

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationViewModelTest {

    private val loading = mutableListOf<Boolean>()
    private val presenter = object : UiPresenter by TestUiPresenter(null) {
        override fun showLoadingIndicator() { loading += true }
        override fun hideLoadingIndicator() { loading += false }
    }

    @Test
    fun aNotificationBundleIsProcessedUnderTheLoadingIndicatorAndTheModeChangesOnce() {
        SdkComponentProvider.getInstance().uiPresenter = presenter
        val model = NotificationViewModel(SavedStateHandle(), object : SharedElementHost {}, ApplicationProvider.getApplicationContext<Application>())

        assertNull(model.observeNotification(Bundle()))
        // A notification without its transaction id fails in the use case; the indicator is hidden again.
        val state = Bundle().apply { putBundle("notification_mode", Bundle()) }
        assertTrue(model.observeNotification(state)!!.isDisposed)
        assertEquals(listOf(true, false), loading)

        assertTrue(model.updateNotificationMode(NotificationMode(true)))
        assertFalse(model.updateNotificationMode(NotificationMode(true)))
    }
}
