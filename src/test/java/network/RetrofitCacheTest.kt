package network

import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.utils.Utils
import com.di.httpsim.Parser
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class RetrofitCacheTest {
    interface Accounts {
        @GET("v1/accounts")
        fun accounts(): Call<ResponseBody>
    }

    @After
    fun tearDown() {
        Utils.isDemoUser = false
        RetrofitCache.clearCache()
    }

    @Test
    fun demoUserServicesAreCachedAndAnsweredByTheSimulator() {
        Utils.setApplicationContext(ApplicationProvider.getApplicationContext())
        Utils.isDemoUser = true
        Parser.getInstance().register("GET /v1/accounts HTTP/1.1", 200, emptyMap(), "[\"checking\"]")
        val service = RetrofitCache.getService(Accounts::class.java, "http://localhost:8080/")
        assertSame(service, RetrofitCache.getService(Accounts::class.java, "http://localhost:8080/"))
        assertNotSame(service, RetrofitCache.getService(Accounts::class.java, "http://localhost:8080/", useCache = false))
        assertEquals("[\"checking\"]", service.accounts().execute().body()!!.string())
    }
}
