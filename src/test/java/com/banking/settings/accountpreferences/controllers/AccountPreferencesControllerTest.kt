/*
 * Tests the account preferences list: nicknames, hiding and drag reordering. Each change is saved
 * to the service and checked on a fresh screen. A ServiceSession starts with each test instance
 * and its server stops in tearDown; its await polls until a condition holds. rows measures and
 * lays out the recycler at 1080 pixels wide before reading its children. It does this on every
 * call, so the bound rows match the adapter after each change, and names and the tests build on
 * it.
 */
package com.banking.settings.accountpreferences.controllers

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.accountsettings.binding.AccountPreferencesItemBinding
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.mfa.ServiceSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The account preferences screen against the bank service stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountPreferencesControllerTest {
    /**
     * Started when JUnit builds the instance, so every test has a running session before its first
     * line.
     */
    private val session = ServiceSession().start()

    @After
    fun tearDown() = session.server.stop()

    /**
     * With no intent the screen is built from a default one; the wait means callers always get a
     * listed screen.
     */
    private fun open(intent: Intent? = null): AccountPreferencesController {
        val screen = Robolectric.buildActivity(AccountPreferencesController::class.java, intent).setup().get()
        session.await { rows(screen).isNotEmpty() }
        return screen
    }

    private fun recycler(screen: AccountPreferencesController) =
        screen.binding.internalAccountsView.findViewById<RecyclerView>(com.banking.settings.R.id.recycler_reorder)

    private fun rows(screen: AccountPreferencesController): List<AccountPreferencesItemBinding> {
        val recycler = recycler(screen)
        // Height is capped at 4000 pixels, and childCount then counts only the rows that fit,
        // which covers the three accounts used here.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        recycler.layout(0, 0, 1080, recycler.measuredHeight)
        return (0 until recycler.childCount).map { AccountPreferencesItemBinding.bind(recycler.getChildAt(it)) }
    }

    private fun names(screen: AccountPreferencesController) = rows(screen).map { it.accountNameAndNumber.text.toString() }

    /** Taps Save and waits for the service's answer to be listed. */
    private fun save(screen: AccountPreferencesController) {
        screen.binding.settingsToolbarLayout.editButton.performClick()
        // The label going back to "Edit" marks the end of edit mode, and the rows check waits for
        // the relisted answer.
        session.await { screen.binding.settingsToolbarLayout.editButton.text == "Edit" && rows(screen).isNotEmpty() }
    }

    @Test
    fun theAccountsAreListedWithTheirNicknamesAndJointOwner() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        session.tap(settings, "Account Preferences")
        // The Account Preferences tap must start this screen, whose intent is then used to build
        // it.
        val screen = open(session.next(settings))
        // Rows read as nickname or name, then # and the last four digits, in the service's order.
        assertEquals(listOf("Checking #1234", "Rainy day #5678", "Joint Checking #9012"), names(screen))
        assertEquals("Joint with Robert Lee", rows(screen)[2].jointAccountInfo.text.toString())
        // Outside edit mode the nickname field is hidden.
        assertEquals(View.GONE, rows(screen)[0].nicknameLayout.visibility)
    }

    @Test
    fun aNicknameIsWarnedAboutThenSaved() {
        val screen = open()
        screen.onEditClicked()
        val field = rows(screen)[0]
        field.nicknameInput.setText("Bills 1234")
        // Each input below produces its own helper text or error, and the last, valid one clears
        // the error before saving.
        assertEquals(screen.getString(com.banking.settings.R.string.account_preferences_input_warning), field.nicknameLayout.helperText)
        field.nicknameInput.setText("A nickname that is long enough")
        assertEquals(screen.getString(com.banking.settings.R.string.account_preferences_max_length_warning), field.nicknameLayout.helperText)
        field.nicknameInput.setText("Bills <home>")
        assertEquals(screen.getString(com.banking.settings.R.string.account_preferences_invalid_error), field.nicknameLayout.error)
        field.nicknameInput.setText("Bills")
        assertNull(field.nicknameLayout.error)
        save(screen)
        // Saving is checked on a newly opened screen, so the name shown comes back from the
        // service.
        assertEquals("Bills #1234", names(open())[0])
    }

    @Test
    fun aHiddenAccountIsSavedHiddenAndDimmed() {
        val screen = open()
        screen.onEditClicked()
        rows(screen)[1].showHideIcon.performClick()
        save(screen)
        // Only the hidden second account is dimmed to half alpha when reread; the first stays
        // fully opaque.
        assertEquals(0.5f, rows(open())[1].itemRow.alpha)
        assertEquals(1f, rows(screen)[0].itemRow.alpha)
    }

    @Test
    fun aDraggedAccountKeepsItsNewPlace() {
        val screen = open()
        screen.onEditClicked()
        // Each rows call lays out again, so view holders exist at their new positions before the
        // next move.
        rows(screen)
        val recycler = recycler(screen)
        val callback = screen.binding.internalAccountsView.dragCallback
        val dragged = recycler.findViewHolderForAdapterPosition(0)!!
        // Two moves carry the first account down: [Checking, Rainy day, Joint] becomes [Rainy day,
        // Checking, Joint], then [Rainy day, Joint, Checking].
        callback.onMove(recycler, dragged, recycler.findViewHolderForAdapterPosition(1)!!)
        rows(screen)
        callback.onMove(recycler, dragged, recycler.findViewHolderForAdapterPosition(2)!!)
        rows(screen)
        // clearView ends the drag, and the new order is saved after that.
        callback.clearView(recycler, dragged)
        save(screen)
        assertEquals(listOf("Rainy day #5678", "Joint Checking #9012", "Checking #1234"), names(open()))
    }
}
