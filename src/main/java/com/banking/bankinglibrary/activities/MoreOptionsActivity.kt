/*
 * Shows the More tab as one full-width button that calls the institution's phone number and shows
 * that number in its label. The number is read once in onCreate from FISpecificConfiguration, so a
 * later configuration change shows only when the screen is created again.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.Utils
import config.access.ConfigLocator
import unnamed.Dimens

/**
 * The More tab: the institution's contact options, reachable before and after login.
 */
class MoreOptionsActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        // Read before setContent, so the button's label and its call use this one value.
        val phone = ConfigLocator.getConfig(FISpecificConfiguration::class.java).phone.phoneNumber
        setContentWithHeader(ComposeView(this).apply {
            setContent {
                Column(modifier = Modifier.padding(Dimens.spacingMedium)) {
                    Button(onClick = { callPhone(phone) }, modifier = Modifier.fillMaxWidth()) {
                        Text(Utils.getStringForId(R.string.more_call_us, phone))
                    }
                }
            }
        }, false)
    }

    /**
     * Marks More as the current tab in the navigation.
     */
    override fun getCurrentNavigationItem() = StaticNavigationItem.MORE
}
