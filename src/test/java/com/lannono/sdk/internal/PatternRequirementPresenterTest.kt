package com.lannono.sdk.internal

import android.view.MotionEvent
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PatternRequirementPresenterTest {

    private val tracker = object : BehaviorTracker {
        override fun initTouch(width: Int, height: Int, screenEdgeLeftX: Int, screenEdgeTopY: Int) = Unit
        override fun recordTouch(event: MotionEvent) = Unit
        override fun authenticationCancelled() = Unit
        override fun stopAndGetData(): Single<DynamicData> = Single.never()
    }

    private val callback = RecordingResultCallback()
    private val results = callback.results
    // The SDK's UI presenter while a transaction is presented: the pattern screens are made against it.
    private val uiPresenter = TestUiPresenter(null).also { SdkComponentProvider.getInstance().uiPresenter = it }
    private val presenter = PatternRequirementPresenter(uiPresenter).apply {
        resultCallback = callback
    }

    // The pattern screen's view model over the presenter, as CollectionDetailsBuilder makes it.
    private val model = CollectionDetailsBuilder(tracker, presenter).create(PatternViewModel::class.java)

    init {
        ServiceLocator.createCryptoEngine().clearStoredData()
    }

    private fun requirement(id: String, bound: Boolean) = PatternRequirement(
        RequirementData(id, authenticatorRequirementData =
            AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList(), mechanismType = MechanismType.PATTERN)),
        PatternRequirement.Authenticator(if (bound) "pattern" else null, emptyList(), MechanismMode.PRIMARY),
        if (bound) PatternRequirement.Credential("credential") else null
    )

    /** Draws the cells (row, column) and ends the gesture as the pattern screen does. */
    private fun draw(cells: List<Pair<Int, Int>>, confirmation: Boolean): Boolean {
        presenter.clearPath()
        cells.forEachIndexed { i, (row, column) ->
            if (i == 0) presenter.startPath(column, row) else presenter.addPoint(column, row)
        }
        val passed = model.checkPattern(cells.map { PatternDot.of(it.first, it.second) }, confirmation)
        if (passed) presenter.submitPattern()
        return passed
    }

    @Test
    fun patternIsEnrolledOnItsConfirmationAndAuthenticatesAfterwards() {
        val pattern = listOf(0 to 0, 0 to 1, 1 to 1, 2 to 1, 2 to 2)
        presenter.startBinding(requirement("bind", bound = false))
        assertSame(presenter, uiPresenter.activeAuthenticator)

        // The first pattern is kept; a confirmation that differs starts the enrolment again.
        assertTrue(draw(pattern, confirmation = false))
        assertFalse(draw(listOf(0 to 2, 1 to 2, 1 to 1, 1 to 0, 2 to 0), confirmation = true))
        assertTrue(results.isEmpty())
        assertTrue(draw(pattern, confirmation = false))
        assertTrue(draw(pattern, confirmation = true))
        assertEquals(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME, results.single().response)
        assertNotNull(results.single().details)

        // The enrolled pattern answers an authentication with the bound authenticator's key.
        presenter.startAuthentication(requirement("authenticate", bound = true))
        assertTrue(draw(pattern, confirmation = false))
        assertEquals(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME, results.last().response)
        assertEquals(2, results.size)
        assertNotNull(results.last().details)
    }
}
