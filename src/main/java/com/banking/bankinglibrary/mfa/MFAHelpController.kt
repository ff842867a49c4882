/*
 * Shows a help screen for users who cannot use the offered multi-factor options, drawn in Compose
 * inside a view-based layout. onCreate inflates the options layout, installs it under a header,
 * sets the title, then renders HelpScreen into the layout's ComposeView. HelpScreen reads the
 * support phone number from configuration and puts it into a support sentence with a tappable
 * link, and Continue opens the OTP verification screen. A session timeout wipes session state and
 * returns to login, and Back closes the screen.
 */
package com.banking.bankinglibrary.mfa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.KeyEvent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.utils.Utils

import config.access.ConfigLocator

import java.util.Locale

import loginsecurity.SessionCleaner
import session.SessionHolder
import app.support.ApiErrorConverter

import databinding.MfaOptionsBinding

import unnamed.MfaSpacing
import unnamed.MfaTheme
import unnamed.SupportLinkText
import unnamed.mfaColors

class MFAHelpController : IFSActivityController() {

    /**
     * Set in onCreate, so reading it before then throws.
     */
    lateinit var mfaOptionsControllerBinding: MfaOptionsBinding

    /**
     * Session data, the holder and the API error headers are cleared and the timeout flag is set
     * before navigating, so the login screen starts from an empty session.
     */
    override fun onTimeout(timeoutType: Int) {
        SessionCleaner.clear()
        SessionHolder.getInstance().reset()
        ApiErrorConverter.setHeaders(null)
        sessionTimedOut = true
        super.navigateToLogin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mfaOptionsControllerBinding = MfaOptionsBinding.inflate(layoutInflater)
        setContentWithHeader(mfaOptionsControllerBinding.root, false)
        actionBarWrapper.setTitle(Utils.getString(R.string.mfa_help_screen_title))
        // The ComposeView is looked up in the content installed above, so this must run after
        // setContentWithHeader.
        findViewById<ComposeView>(R.id.compose_view).setContent {
            MfaTheme {
                this@MFAHelpController.HelpScreen()
            }
        }
    }

    @Composable
    fun HelpScreen() {
        val context: Context = applicationContext
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White)
                .padding(MfaSpacing.standardSpacing),
        ) {
            Text(
                text = "What if I can’t access these options?",
                modifier = Modifier.padding(bottom = MfaSpacing.standardSpacing),
                style = MaterialTheme.typography.h6
            )

            val phoneNumber = ConfigLocator.getConfiguration(FISpecificConfiguration::class.java).phone.phoneNumber
            // An empty or null number falls back to a fixed label, which then serves as both the
            // inserted text and the link text.
            val primaryCountry = if (!TextUtils.isEmpty(phoneNumber)) {
                // formatNumber may return null when it cannot format for the device's country, so
                // the raw number is kept instead.
                PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().country) ?: phoneNumber.orEmpty()
            } else {
                "Customer Support."
            }
            // The chosen number or label fills the placeholder in the support string resource.
            val formText = String.format(
                getString(R.string.mfa_support_text),
                primaryCountry
            )

            // Passing the same string as both the button text and the click text makes the number
            // inside the sentence the tappable part.
            SupportLinkText(
                primaryText = formText,
                buttonText = primaryCountry,
                isAlignCenter = true,
                onClickText = primaryCountry,
                context = applicationContext
            )

            // The weighted spacer takes up the leftover height, which pushes the Continue button
            // to the bottom.
            Spacer(modifier = Modifier.weight(1f))

            Button(
                onClick = { openVerifyOtp(context) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = MfaSpacing.standardSpacing),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.mfaColors._defaultPrimaryColor
                ),
                shape = MaterialTheme.shapes.large
            ) {
                Text(text = "Continue", color = MaterialTheme.mfaColors.buttonTextColor)
            }
        }
    }

    private fun openVerifyOtp(context: Context) {
        val addIntent = Intent(context, MFAVerifyOTPController::class.java)
        // The action id is sent empty.
        addIntent.putExtra("mfaContactActionId", "")
        startActivity(addIntent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back key closes the screen
        if (event.keyCode == 4) {
            finish()
            return false
        }
        // All other keys get the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
