/*
 * Shows the keys the two argument fillers write into a Bundle, and that the fragment's
 * getAuthUiData does not find them there. AuthUiArgsFiller stores the UI data, the mechanism type
 * name, the requirement and the recording flag; TransactionArgsFiller adds the title and
 * description from the same UI data.
 */
package com.lannono.sdk.authentication

import android.os.Bundle
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.internal.AuthenticatorRequirementData
import com.lannono.sdk.internal.RequirementData
import com.lannono.sdk.internal.SdkComponentProvider
import com.lannono.sdk.internal.TestUiPresenter
import com.lannono.sdk.internal.TextAuthenticator
import com.lannono.sdk.internal.TextAuthenticatorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArgsFillerTest {

    private val uiData = AuthUiData.Builder(RequirementType.AUTHENTICATE).title("Approve the transfer").description("To J. Doe").create()
    private val mechanism = AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList())
    private val requirement = RequirementData("req-1", null, mechanism)

    /**
     * JUnit builds an instance per test, so the test presenter is installed on the shared provider
     * before each test.
     */
    init {
        SdkComponentProvider.getInstance().uiPresenter = TestUiPresenter(TextAuthenticator { })
    }

    @Test
    fun fillersPutUnderTheirOwnKeysWhileTheScreenReadsTheHiddenOne() {
        val fragment = TextAuthenticatorFragment()
        val bundle = Bundle()
        AuthUiArgsFiller(uiData, fragment, mechanism, requirement, true).invoke(bundle)
        // assertSame holds because a Bundle that was never parceled returns the very object put
        // into it.
        assertSame(uiData, bundle.getParcelable<AuthUiData>("AUTHENTICATOR_UI_DATA_KEY"))
        assertEquals(MechanismType.MANAGED_EXTERNAL.name, bundle.getString("MECHANISM_TYPE_KEY"))
        assertSame(requirement, bundle.getParcelable<RequirementData>("REQUIREMENT_DATA_KEY"))
        assertTrue(bundle.getBoolean("BEHAVIOR_RECORDING_ENABLED"))

        // Filling the same bundle leaves the earlier keys in place and adds the transaction ones.
        TransactionArgsFiller(uiData, fragment, mechanism, requirement, false).invoke(bundle)
        assertEquals("Approve the transfer", bundle.getString("TRANSACTION_TITLE"))
        assertEquals("To J. Doe", bundle.getString("TRANSACTION_DESCRIPTION"))

        // The screen reads its bundle under the hidden key "", where no filler put anything.
        fragment.arguments = Bundle().apply { putBundle("", bundle) }
        // runCatching catches any Throwable, so the AssertionError from getAuthUiData is captured
        // and checked rather than failing the test.
        assertTrue(runCatching { fragment.getAuthUiData() }.exceptionOrNull() is AssertionError)
    }
}
