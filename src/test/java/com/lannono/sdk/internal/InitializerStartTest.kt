package com.lannono.sdk.internal

import com.lannono.sdk.initialization.domain.CallsignInitProvider
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitializerStartTest {
    @After
    fun reset() {
        RxJavaPlugins.reset()
        AppInfoHolder.applicationInfo = null
    }

    /**
     * The SDK starts from its content provider: SdkManager.initialize makes the initializer, which gets its
     * components from the service locator; their HTTP client adds the transit interceptor, whose class reads its
     * charset name from a hidden string, so no initializer can be made (README). The host app's info is kept
     * before that: the SDK's activity starts with the locator's UI presenter, whose observer of error events the
     * event bus refuses only in a debuggable app.
     */
    @Test
    fun sdkStartStopsAtTheTransitInterceptorsHiddenCharsetAfterKeepingTheAppInfo() {
        val error = runCatching { Robolectric.setupContentProvider(CallsignInitProvider::class.java) }.exceptionOrNull()
        assertTrue(error is ExceptionInInitializerError)
        assertTrue(error!!.cause!!.stackTrace.any { it.className.startsWith(LocationResult::class.java.name) })
        assertTrue(error.stackTrace.any { it.className == SdkManager::class.java.name && it.methodName == "initialize" })
        SdkComponentProvider.getInstance().uiPresenter = null
        Robolectric.buildActivity(AuthenticationActivity::class.java).setup()
        assertTrue(ServiceLocator.getInstance().getAuthUiPresenter().hasFragmentPresenter())
    }
}
