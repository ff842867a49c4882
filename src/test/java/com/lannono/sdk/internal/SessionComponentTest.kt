package com.lannono.sdk.internal

import android.os.Bundle
import androidx.fragment.app.Fragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionComponentTest {

    class AppLoadingFragment : Fragment()

    @After
    fun resetLoadingScreen() {
        ServiceLocator.getInstance().getAuthUiPresenter().fragmentSpec = null
    }

    @Test
    fun appsLoadingIndicatorIsTheLoadingScreenShown() {
        SessionComponent.InstanceHolder.getInstance().setLoadingIndicator(AppLoadingFragment::class.java)

        val activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("LOADING_FRAGMENT_TAG") is AppLoadingFragment)
    }

    /** The facade's public customisation call sets the same loading screen. */
    @Test
    fun facadesLoadingIndicatorIsTheLoadingScreenShown() {
        SdkManager.getInstance().setLoadingIndicator(AppLoadingFragment::class.java, Bundle().apply { putString("title", "Wait") })

        val activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        val shown = activity.supportFragmentManager.findFragmentByTag("LOADING_FRAGMENT_TAG")
        assertTrue(shown is AppLoadingFragment && shown.requireArguments().getString("title") == "Wait")
    }
}
