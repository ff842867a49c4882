/*
 * Drives MobileCashRepository with a fake MobileCashService to check how HTTP failures are mapped
 * into Resource results and how the open order is picked. Every service method throws an
 * HttpException built from the given status and body, except getOrders, which answers with the
 * given orders when the status is 200. The repository's answer is cast to the expected Resource
 * subtype, so any other subtype fails the test with a ClassCastException.
 */
package com.banking.bankinglibrary.data

import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashBadAuthException
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashErrorCode
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashOrder
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashOrderStatus
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashRecordNotFoundException
import com.banking.bankinglibrary.model.datacontainer.mobilecash.NewMobileCashAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.NewMobileCashOrder
import com.banking.bankinglibrary.model.datacontainer.mobilecash.PotentialMobileCashAccount
import kotlinx.coroutines.runBlocking
import mobilecash.MobileCashService
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MobileCashRepositoryTest {

    /** Answers every call with the given HTTP error, or the given orders. */
    private class Service(private val status: Int = 200, private val body: String = "", private val orders: List<MobileCashOrder> = emptyList()) : MobileCashService {
        /**
         * A real retrofit HttpException carrying the status and the raw body, so the repository
         * sees what a failed call would give it.
         */
        private fun fail(): Nothing = throw HttpException(Response.error<Any>(status, body.toResponseBody()))
        override suspend fun createAccounts(institutionUserId: String, accounts: List<NewMobileCashAccount>): List<MobileCashAccount> = fail()
        override suspend fun createOrder(order: NewMobileCashOrder): MobileCashOrder = fail()
        override suspend fun getEligibleAccounts(institutionUserId: String, accounts: List<PotentialMobileCashAccount>): List<MobileCashEligibleAccount> = fail()
        override suspend fun getEnrolledAccounts(institutionUserId: String): List<MobileCashAccount> = fail()
        /**
         * With the default status, Service() answers getOrders with an empty list.
         */
        override suspend fun getOrders(institutionUserId: String, status: MobileCashOrderStatus): List<MobileCashOrder> =
            if (this.status == 200) orders else fail()
    }

    /**
     * Returns the error code parsed from a 404 body, and fails unless the result is NotFound
     * holding a MobileCashRecordNotFoundException.
     */
    private fun notFoundCode(body: String) = runBlocking {
        val result = MobileCashRepository(Service(404, body)).getEnrolledMobileCashAccounts("u1") as Resource.NotFound
        (result.exception as MobileCashRecordNotFoundException).error.code
    }

    @Test
    fun httpErrorsBecomeNotFoundOrBadAuth() = runBlocking {
        assertEquals(MobileCashErrorCode.ACCOUNT_NOT_FOUND, notFoundCode("""{"code":"ACCOUNT_NOT_FOUND","message":"No account"}"""))
        // A body that is not JSON still gives NotFound, with UNKNOWN_NOT_FOUND in place of a
        // parsed code.
        assertEquals(MobileCashErrorCode.UNKNOWN_NOT_FOUND, notFoundCode("not json"))
        val badAuth = MobileCashRepository(Service(401)).getEnrolledMobileCashAccounts("u1") as Resource.Error
        assertTrue(badAuth.exception is MobileCashBadAuthException)
        // Statuses other than 401 and 404 are expected back as Error holding the HttpException
        // itself, its code still 500.
        val other = MobileCashRepository(Service(500)).getEnrolledMobileCashAccounts("u1") as Resource.Error
        assertEquals(500, (other.exception as HttpException).code())
    }

    @Test
    fun theOpenOrderIsTheFirstTheServiceLists() = runBlocking {
        val first = MobileCashOrder("o1", "1234", Date(), MobileCashOrderStatus.OPEN)
        // Two open orders, o1 then o2; the repository is expected to return o1 rather than the
        // later one.
        val orders = listOf(first, first.copy(id = "o2"))
        assertEquals(Resource.Success(first), MobileCashRepository(Service(orders = orders)).getOpenOrder("u1"))
        // No orders is still Success, holding null rather than an error.
        assertEquals(Resource.Success(null), MobileCashRepository(Service()).getOpenOrder("u1"))
    }
}
