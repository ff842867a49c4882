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
class ChallengeAuthPresenterTest {

    private val presenter = TestUiPresenter(null)
    private val callback = RecordingResultCallback()
    private val requirement = RequirementData("req-1", null, AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList()))

    @Test
    fun challengeShowsTheCodeScreenWhoseCodeAnswersTheRequirement() {
        SdkComponentProvider.getInstance().uiPresenter = presenter
        val challenge = ChallengeAuthPresenter(presenter).apply { resultCallback = callback }
        challenge.onAuthenticate(requirement)
        assertTrue(presenter.shown.single() is TextAuthenticatorFragment)
        assertTrue(presenter.getActiveAuthenticator() === challenge)

        // The screen stops in onStart on its hidden bundle keys (TextAuthenticatorFragmentTest); its
        // buttons answer the presenter, the active authenticator.
        val fragment = TextAuthenticatorFragment()
        val uiData = AuthUiData.Builder(RequirementType.AUTHENTICATE).title("Code").create()
        fragment.arguments = Bundle().apply { putBundle("", Bundle().apply { putParcelable("", uiData) }) }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        runCatching { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow() }
        fragment.requireView().findViewById<EditText>(R.id.cs_text_code_edit_text).setText("482913")
        fragment.requireView().findViewById<TextView>(R.id.cs_dynamic_linking_confirm_button).performClick()

        assertEquals(listOf(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME to "482913"), callback.results.map { it.response to it.details })
    }
}
