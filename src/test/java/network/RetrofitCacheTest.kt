/*
 * Checks RetrofitCache for a demo user. Services are cached per class and base URL, and useCache =
 * false gives a separate instance. The demo service returns the shipped demo account, even though
 * nothing in the test serves the base URL. tearDown resets the demo flag and clears the cache, so
 * later tests get no cached service.
 */
package network

import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.utils.Utils
import kotlinx.coroutines.runBlocking
import mobilecash.MobileCashService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetrofitCacheTest {
    @After
    fun tearDown() {
        Utils.isDemoUser = false
        RetrofitCache.clearCache()
    }

    @Test
    fun demoUserServicesAreCachedAndAnsweredFromTheShippedDemoData() {
        // Set before the first getService, so the service is made with the application context in
        // place.
        Utils.setApplicationContext(ApplicationProvider.getApplicationContext())
        Utils.isDemoUser = true
        val base = "http://localhost:8080/mobilecash/"
        val service = RetrofitCache.getService(MobileCashService::class.java, base)
        assertSame(service, RetrofitCache.getService(MobileCashService::class.java, base))
        assertNotSame(service, RetrofitCache.getService(MobileCashService::class.java, base, useCache = false))
        val accounts = runBlocking { service.getEnrolledAccounts("demo") }
        assertEquals(listOf("100200300"), accounts.map { it.accountNumber })
    }
}
