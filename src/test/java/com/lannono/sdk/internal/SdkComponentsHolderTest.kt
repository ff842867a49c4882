package com.lannono.sdk.internal

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkComponentsHolderTest {

    /**
     * An SDK instance's components, as the locator's getLocation(index, context) makes them, become the shared
     * holder's (made here without the locator, whose HTTP client stops at the transit interceptor's hidden charset,
     * InitializerStartTest); the region lookup reads the instance's session manager from the holder and hands it the
     * region it resolves.
     */
    @Test
    fun theRegionLookupUsesTheSessionOfTheInstanceMade() {
        val components = SdkComponents(7, ApplicationProvider.getApplicationContext<Context>())
        val session = components.sessionManager
        session.setLocation("s-1")
        var stored: String? = null
        val provider = LocationProvider(object : LocationApi {
            override fun getLocation(sessionId: String): Single<LocationApi.Response> =
                Single.just(object : LocationApi.Response { override fun getLocation() = "eu-$sessionId" })
        }, object : LocationStore {
            override fun getLocation() = stored
            override fun setLocation(location: String?) { stored = location }
        })

        provider.getLocation().test().assertValue("eu-s-1")
        assertEquals("eu-s-1", stored)
        assertEquals("session: eu-s-1", session.getSummary())
    }
}
