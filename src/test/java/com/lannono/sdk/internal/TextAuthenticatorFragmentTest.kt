/*
 * Shows TextAuthenticatorFragment in a real activity, with a TestUiPresenter whose active
 * authenticator is a TextAuthenticator that appends each RequirementResult to results. The first
 * test expects committing a fragment from newInstance to throw a ClassCastException. The second
 * builds the arguments by hand and still hits ClassCastException in onStart, then drives the view
 * already created: the title, the confirm button with and without a code, and the reject button.
 */
package com.lannono.sdk.internal

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.R
import com.lannono.sdk.authentication.AuthUiData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextAuthenticatorFragmentTest {

    /**
     * Results the authenticator receives, in order; the last test compares them as response and
     * details pairs.
     */
    private val results = mutableListOf<RequirementResult>()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val uiData = AuthUiData.Builder(RequirementType.AUTHENTICATE).title("Code for your transfer").description("Sent by text").create()
    private val requirement = RequirementData("req-1", null, AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList()))

    /**
     * The component provider is a shared singleton, so each test instance installs its own
     * presenter before any fragment is shown.
     */
    init {
        SdkComponentProvider.getInstance().uiPresenter = TestUiPresenter(TextAuthenticator { results += it })
    }

    /**
     * commitNow runs the fragment lifecycle synchronously, so an exception from onViewCreated or
     * onStart surfaces here and is returned rather than thrown.
     */
    private fun show(fragment: TextAuthenticatorFragment): Throwable? =
        runCatching { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow() }.exceptionOrNull()

    @Test
    fun codeScreenStopsOnItsHiddenBundleKeys() {
        // newInstance puts the UI data, the flag and the requirement all under the hidden key "": the
        // requirement, put last, is what getAuthUiData() reads back.
        val error = show(TextAuthenticatorFragment.newInstance(uiData, true, requirement))
        assertTrue(error is ClassCastException)
    }

    @Test
    fun confirmedCodeAnswersTheRequirementAndRejectCancelsIt() {
        // Arguments holding only the UI data under that key get the screen through onViewCreated; it
        // then stops in onStart, where the same key is read back as the requirement.
        val fragment = TextAuthenticatorFragment()
        // The UI data is nested in a bundle under the same key at both levels, the key the
        // fragment reads its arguments from.
        fragment.arguments = Bundle().apply { putBundle("", Bundle().apply { putParcelable("", uiData) }) }
        assertTrue(show(fragment) is ClassCastException)

        // The view exists even though onStart threw, so its widgets can still be read and clicked.
        val view = fragment.requireView()
        assertEquals("Code for your transfer", view.findViewById<TextView>(R.id.cs_text_authenticator_title).text.toString())
        val confirm = view.findViewById<TextView>(R.id.cs_dynamic_linking_confirm_button)
        // Confirming with an empty code field produces no result.
        confirm.performClick()
        assertTrue(results.isEmpty())
        view.findViewById<EditText>(R.id.cs_text_code_edit_text).setText("482913")
        // With a code entered, confirm reports COMPLETED_UNKNOWN_OUTCOME with the code as details,
        // and reject then reports CANCELLED with no details.
        confirm.performClick()
        view.findViewById<TextView>(R.id.cs_dynamic_linking_reject_button).performClick()
        assertEquals(
            listOf(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME to "482913", RequirementResultType.CANCELLED to null),
            results.map { it.response to it.details })
    }
}
