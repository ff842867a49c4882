/*
 * Tests MobileCashRequestCodeViewModel against a fake MobileCashService, whose getOrders filters a
 * fixed order list by status, wrapped in a real MobileCashRepository. The results of loadOpenOrder
 * and the countdown are read from the view model's LiveData after the main looper is idled.
 * formatExpiresLabel is checked directly for its text and its red spans.
 */
package com.banking.bankinglibrary.business

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.data.MobileCashRepository
import com.banking.bankinglibrary.data.SessionRepository
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashOrder
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashOrderStatus
import com.banking.bankinglibrary.model.datacontainer.mobilecash.NewMobileCashAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.NewMobileCashOrder
import com.banking.bankinglibrary.model.datacontainer.mobilecash.PotentialMobileCashAccount
import mobilecash.MobileCashService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MobileCashRequestCodeViewModelTest {

    private class Orders(private val orders: List<MobileCashOrder>) : MobileCashService {
        override suspend fun getOrders(institutionUserId: String, status: MobileCashOrderStatus) = orders.filter { it.orderStatus == status }
        override suspend fun createAccounts(institutionUserId: String, accounts: List<NewMobileCashAccount>): List<MobileCashAccount> = TODO()
        override suspend fun createOrder(order: NewMobileCashOrder): MobileCashOrder = TODO()
        override suspend fun getEligibleAccounts(institutionUserId: String, accounts: List<PotentialMobileCashAccount>): List<MobileCashEligibleAccount> = TODO()
        override suspend fun getEnrolledAccounts(institutionUserId: String): List<MobileCashAccount> = TODO()
    }

    private fun viewModel(vararg orders: MobileCashOrder) =
        MobileCashRequestCodeViewModel(MobileCashRepository(Orders(orders.toList())), SessionRepository())

    @Test
    fun anOpenOrderCountsDownToItsExpiry() {
        // The order expires 1.5 seconds from now.
        val order = MobileCashOrder("o1", "123456", Date(System.currentTimeMillis() + 1_500), MobileCashOrderStatus.OPEN)
        val vm = viewModel(order)

        vm.loadOpenOrder("u1")
        ShadowLooper.idleMainLooper()
        assertEquals(order, vm.currentOrder)
        assertTrue(vm.isAccessCodeValid())
        assertTrue(vm.secondsUntilExpiryLiveData.value!! in 1L..1_500L)

        // The countdown reads the wall clock and ticks on the main looper every second.
        Thread.sleep(1_600)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // After 1.6 seconds the expiry has passed, and the countdown stops at 0 rather than going
        // negative.
        assertEquals(0L, vm.secondsUntilExpiryLiveData.value)
        assertFalse(vm.isAccessCodeValid())
    }

    @Test
    fun noOpenOrderMeansNoCodeAndNoCountdown() {
        // The only order is COMPLETED, so asking for OPEN orders returns an empty list.
        val vm = viewModel(MobileCashOrder("o1", "1", Date(System.currentTimeMillis() + 60_000), MobileCashOrderStatus.COMPLETED))

        vm.loadOpenOrder("u1")
        ShadowLooper.idleMainLooper()
        // Having no open order is a success carrying null, not an error.
        assertEquals(Resource.Success(null), vm.orderLiveData.value)
        assertFalse(vm.isAccessCodeValid())
        assertNull(vm.secondsUntilExpiryLiveData.value)
    }

    @Test
    fun theLabelShowsMinutesAndSecondsWithTheDigitsInRed() {
        // 125,999 ms truncates to 125 seconds, which is 2 min 5 sec; the 999 ms are dropped.
        val label = viewModel().formatExpiresLabel(125_999)
        assertEquals("Code expires in 2 min 5 sec", label.toString())
        val spans = label.getSpans(0, label.length, ForegroundColorSpan::class.java)
        // Only the two numbers are coloured; the surrounding words carry no span.
        assertEquals(listOf("2", "5"), spans.map { label.substring(label.getSpanStart(it), label.getSpanEnd(it)) })
        assertTrue(spans.all { it.foregroundColor == Color.RED })
        // A negative time left is shown as 0 min 0 sec.
        assertEquals("Code expires in 0 min 0 sec", viewModel().formatExpiresLabel(-61_000).toString())
    }
}
