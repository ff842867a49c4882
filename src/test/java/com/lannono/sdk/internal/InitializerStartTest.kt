package com.lannono.sdk.internal

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitializerStartTest {
    /**
     * The initializer gets its components from the service locator; their HTTP client adds the transit interceptor,
     * whose class reads its charset name from a hidden string, so no initializer can be made (README).
     */
    @Test
    fun initializerStopsAtTheTransitInterceptorsHiddenCharset() {
        val error = runCatching { ServiceLocator.createRequirement(ApplicationProvider.getApplicationContext()) }
            .exceptionOrNull()
        assertTrue(error is ExceptionInInitializerError)
        assertTrue(error!!.cause!!.stackTrace.any { it.className.startsWith(LocationResult::class.java.name) })
    }
}
