/*
 * Checks that MoneyControl shows an amount as dollars with thousands grouping and two decimals,
 * keeps a plain two-decimal amountString, and takes an appended digit as the newest cent.
 */
package com.banking.bankinglibrary.components

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MoneyControlTest {

    @Test
    fun anAmountIsTypedInFromTheRightAsCents() {
        val control = MoneyControl(ApplicationProvider.getApplicationContext(), null)
        control.setAmount("1234.5")
        ShadowLooper.idleMainLooper()
        assertEquals("$1,234.50", control.text.toString())
        assertEquals("1234.50", control.amountString)

        // Appending shifts every digit one place left, so 1234.50 becomes 12345.06 with 6 as the
        // last cent.
        control.append("6")
        ShadowLooper.idleMainLooper()
        assertEquals("$12,345.06", control.text.toString())
    }
}
