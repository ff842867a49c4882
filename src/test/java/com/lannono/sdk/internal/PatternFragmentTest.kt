package com.lannono.sdk.internal

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.R
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ui.pattern.PatternState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PatternFragmentTest {

    /** The pattern input as a pattern authenticator keeps it: the path drawn, and what ended it. */
    private class RecordingAuthenticator : PatternAuthenticator {
        val calls = mutableListOf<String>()
        override fun isClearable() = true
        override fun clear() { calls += "clear" }
        override fun cancelInput() { calls += "cancel" }
        override fun getMaxLength() = 9
        override fun getPatternsMatch(): Boolean? = null
        override fun startPath(x: Int, y: Int) { calls += "start $x,$y" }
        override fun addPoint(x: Int, y: Int) { calls += "add $x,$y" }
        override fun clearPath() { calls += "clearPath" }
        override fun forgotPattern() { calls += "forgot" }
        override fun submitPattern() { calls += "submit" }
        override fun restartAuthentication() { calls += "restart" }
    }

    private val authenticator = RecordingAuthenticator()
    private val uiData = AuthUiData.Builder(RequirementType.AUTHENTICATE).title("Draw your pattern").create()
    private val configuration =
        PatternFragmentConfiguration(R.string.cs_path_authenticate_title, R.string.cs_path_authenticate_message,
            R.string.cs_transact_btn_deny_trans, 5, false, false)

    init {
        SdkComponentProvider.getInstance().uiPresenter = TestUiPresenter(authenticator)
    }

    private val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()

    private fun show(fragment: PatternFragment): Throwable? =
        runCatching { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow() }
            .exceptionOrNull()

    @Test
    fun drawnPatternIsRecordedCheckedAndSubmitted() {
        // newInstance stops as the code screen does (TextAuthenticatorFragmentTest); arguments
        // holding the UI data alone under the hidden key, with the configuration beside it, get past.
        val fragment = PatternFragment()
        fragment.arguments = Bundle().apply {
            putBundle("", Bundle().apply { putParcelable("", uiData) })
            putParcelable("CONFIGURATION_KEY", configuration)
        }
        assertEquals(null, show(fragment))
        assertEquals(activity.getString(R.string.cs_path_authenticate_title), fragment.requireView().findViewById<TextView>(R.id.patternTitleTextView).text.toString())

        // The view reports each cell and the finished pattern; a short one is refused.
        val dots = listOf(PatternDot.of(0, 0), PatternDot.of(0, 1), PatternDot.of(1, 1), PatternDot.of(2, 1), PatternDot.of(2, 2))
        fragment.onProgress(dots.take(1))
        fragment.onProgress(dots.take(2))
        fragment.onComplete(dots.take(2))
        shadowOf(Looper.getMainLooper()).idle()
        val viewModel = androidx.lifecycle.ViewModelProvider(fragment, CollectionDetailsBuilder(fragment.behaviorTracker, authenticator))[PatternViewModel::class.java]
        assertEquals(PatternState.NOT_LONG_ENOUGH, viewModel.patternState.value)

        fragment.onComplete(dots)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PatternState.COMPLETE, viewModel.patternState.value)
        assertEquals(listOf("clearPath", "start 0,0", "add 1,0", "cancel", "submit"), authenticator.calls)
    }
}
