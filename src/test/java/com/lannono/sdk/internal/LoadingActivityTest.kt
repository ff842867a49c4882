package com.lannono.sdk.internal

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoadingActivityTest {

    @Test
    fun loadingScreenShowsLoadingFragmentUntilThePresenterHidesIt() {
        val controller = Robolectric.buildActivity(LoadingActivity::class.java).setup()
        val activity = controller.get()
        // No fragment class was set on the presenter, so the default loading screen shows.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("LOADING_FRAGMENT_TAG") is LoadingFragment)

        val presenter = ServiceLocator.getInstance().getAuthUiPresenter()
        presenter.context = activity.applicationContext
        presenter.hideInitialLoadingIndicator()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
