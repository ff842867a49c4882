/*
 * Shows a Compose column inside the shared header layout: a greeting with the name from the intent
 * and a full-width logout button. setUpSources runs right after super.onCreate, which gives the
 * controller its configuration source and cache before the content is set.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.Utils
import unnamed.Dimens
import unnamed.VerticalSpacer

/**
 * The first screen of a session: greets the user and offers to log out.
 */
class LandingPageActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        setActionBarTitle(getString(R.string.landing_title))
        // A missing extra leaves the name empty in the greeting instead of failing.
        val name = intent.getStringExtra(EXTRA_DISPLAY_NAME).orEmpty()
        setContentWithHeader(ComposeView(this).apply {
            setContent {
                Column(modifier = Modifier.padding(Dimens.spacingMedium)) {
                    Text(Utils.getStringForId(R.string.landing_welcome, name), style = MaterialTheme.typography.h6)
                    VerticalSpacer(Dimens.spacingLarge)
                    Button(onClick = { logOut() }, modifier = Modifier.fillMaxWidth()) {
                        Text(getString(R.string.logout_label))
                    }
                }
            }
        }, false)
    }

    /**
     * The service is told in the background; the app's own session ends at once.
     */
    private fun logOut() {
        // Uses the same worker name that SettingsActivity uses for its logout.
        enqueueLogoutWorker("ifs-activity-logout-worker")
        logout()
    }

    companion object {
        /**
         * The key the greeting's name is read under; LoginActivity puts it on the intent it
         * starts.
         */
        const val EXTRA_DISPLAY_NAME = "displayName"
    }
}
