package com.lannono.sdk.internal

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.R
import com.lannono.sdk.authentication.ExternalAuthFragment
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApprovalAuthenticatorTest {

    private val base = TestUiPresenter(null)
    private val screens = base.shown
    private val presenter = object : UiPresenter by base {
        override fun getCurrentAuthenticatorFragment() = screens.lastOrNull() as ExternalAuthFragment?
    }
    private val callback = RecordingResultCallback()
    private val results = callback.results

    init {
        SdkComponentProvider.getInstance().uiPresenter = presenter
        // The manifest's Picasso provider, which Robolectric does not start, gives Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    private fun challenge(id: String, value: String?, name: String? = null, rows: List<AuthenticatorChallengeData>? = null) =
        AuthenticatorChallengeData(id, name, value, rows)

    @Test
    fun approvalScreenApprovesAndDeclineCancelsThroughTheRejectOptions() {
        val authenticator = ApprovalAuthenticator(presenter)
        authenticator.resultCallback = callback
        val challenges = listOf(challenge("CS_TITLE", "Pay Ann Smith"), challenge("CS_DESCRIPTION", "Current account"),
            challenge("CS_APPROVAL_LIST", null, rows = listOf(challenge("row", null, rows = listOf(
                challenge("CS_DISPLAY_FIELD_1", "12345678", "Account"), challenge("CS_VALUE", "20.00"))))))
        authenticator.onRequirementReceived(RequirementData("req-1", null, AuthenticatorRequirementData(MechanismMode.PRIMARY, challenges)))
        val screen = screens.single() as ApprovalAuthenticatorFragment
        assertTrue(base.activeAuthenticator === authenticator)

        // create() hands the approval data to addCallsignData, whose keys are hidden; the screen reads
        // it under plain keys, so the test puts it there, as the code screen's test gives its arguments.
        val data = ApprovalData.Builder().apply {
            title = "Pay Ann Smith"; description = "Current account"
            items = listOf(ApprovalAuthenticatorData.Builder().apply { second = "12345678"; third = "Account"; value = "20.00" }.build())
        }.build()
        screen.requireArguments().putBundle("CALLSIGN_UI_DATA_KEY", Bundle().apply { putParcelable("PAYMENT_DATA", data) })
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val view = screen.requireView()
        assertEquals("Pay Ann Smith", view.findViewById<TextView>(R.id.cs_dynamic_linking_title).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.cs_dynamic_linking_message).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.divider).visibility)
        assertEquals(1, view.findViewById<RecyclerView>(R.id.cs_payment_data_recycler_view).adapter!!.itemCount)
        assertEquals(listOf("Approve", "Decline"), listOf(R.id.cs_dynamic_linking_confirm_button, R.id.cs_dynamic_linking_reject_button)
            .map { view.findViewById<TextView>(it).text.toString() })

        // Approve records the behaviour, then answers with an unknown outcome.
        view.findViewById<View>(R.id.cs_dynamic_linking_confirm_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(RequirementResult(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME)), results)

        // Decline answers nothing: it offers the reject options on the screen; the SDK's activity
        // takes the answer given there, which cancels the requirement.
        view.findViewById<View>(R.id.cs_dynamic_linking_reject_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = screen.childFragmentManager.findFragmentByTag("CANCEL_FRAGMENT") as CancelTransactionDialog
        assertEquals(1, results.size)
        sheet.requireView().findViewById<View>(R.id.cs_did_not_request_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RequirementResultType.CANCELLED, results.last().response)
    }
}
