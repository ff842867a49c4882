/*
 * Builds a vertical list of three buttons in code. Account preferences and the MFA contact options
 * each start their own screen on top of this one. The third button logs out the way
 * LandingPageActivity does, queueing the logout worker before ending the session.
 */
package com.banking.bankinglibrary.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.mfa.MFAEditOptionsController
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController

/**
 * The user's settings, opened from the home page's profile icon and the script layer's router:
 * account preferences, the MFA contact options (security information) and logging out.
 */
class SettingsActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        setActionBarTitle(getString(R.string.settings_title))
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(Button(this).apply {
            text = getString(R.string.account_preferences_label)
            // this@SettingsActivity is needed here because inside apply, this is the Button.
            setOnClickListener { startActivity(Intent(this@SettingsActivity, AccountPreferencesController::class.java)) }
        })
        content.addView(Button(this).apply {
            text = getString(R.string.mfa_options_verify_screen_title)
            setOnClickListener { startActivity(Intent(this@SettingsActivity, MFAEditOptionsController::class.java)) }
        })
        content.addView(Button(this).apply {
            text = getString(R.string.logout_label)
            setOnClickListener {
                // Queued first, under the same worker name as the landing page, before logout()
                // ends the session.
                enqueueLogoutWorker("ifs-activity-logout-worker")
                logout()
            }
        })
        setContentWithHeader(content, false)
    }
}
