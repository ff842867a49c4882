/*
 * Checks that PhoneNumberEditText, with formatting switched on, shows eleven digits as a leading
 * 1, a bracketed area code and a dashed number, while getOriginalString gives back the bare
 * digits.
 */
package com.banking.bankinglibrary.components

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PhoneNumberEditTextTest {
    @Test
    fun typedDigitsAreFormattedAsAUsNumberAndReadBackPlain() {
        val field = PhoneNumberEditText(ApplicationProvider.getApplicationContext())
        field.setFormattingRequired(true)
        field.setText("15551234567")
        // Runs whatever is queued on the main looper so the shown text has settled before it is
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals("1(555) 123-4567", field.text.toString())
        assertEquals("15551234567", field.getOriginalString())
    }
}
