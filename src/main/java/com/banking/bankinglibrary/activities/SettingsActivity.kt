package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController

/**
 * The user's settings, opened from the home page's profile icon and the script layer's router:
 * logging out.
 */
class SettingsActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        setActionBarTitle(getString(R.string.settings_title))
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(Button(this).apply {
            text = getString(R.string.logout_label)
            setOnClickListener {
                enqueueLogoutWorker("ifs-activity-logout-worker")
                logout()
            }
        })
        setContentWithHeader(content, false)
    }
}
