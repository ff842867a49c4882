/*
 * Shows the user's MFA contact options in a scrolling Compose list inside the activity's header
 * layout, and sends taps on to other MFA screens. onCreate inflates the shared options layout,
 * sets it as content, then fills its ComposeView with editOptionsScreen inside MfaTheme. Each
 * option row passes a ContactOptionAction to startEditFlow, which forwards only Edit actions, with
 * the option's data as intent extras. The two text buttons open their screens with no extras, and
 * a session timeout wipes session state before returning to login.
 */
package com.banking.bankinglibrary.mfa

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView

import app.support.ApiErrorConverter
import com.banking.bankinglibrary.R
import databinding.MfaOptionsBinding
import loginsecurity.SessionCleaner
import session.SessionHolder

import unnamed.ContactActionType
import unnamed.ContactOptionAction
import unnamed.ContactOptionItem
import unnamed.InstructionText
import unnamed.MfaContactOption
import unnamed.MfaSpacing
import unnamed.MfaTheme

/**
 * Lists the user's contact options for editing. Only an Edit action on an option moves on, to the
 * confirm screen in EDIT mode; below them, adding an option and the help for a user who can't use them.
 */
class MFAEditOptionsController : Hilt_MFAEditOptionsController() {
    lateinit var mfaEditAddOptionsControllerBinding: MfaOptionsBinding

    /**
     * All session state is cleared and sessionTimedOut is set before navigateToLogin is called.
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
        mfaEditAddOptionsControllerBinding = MfaOptionsBinding.inflate(layoutInflater)
        setContentWithHeader(mfaEditAddOptionsControllerBinding.root, false)
        actionBarWrapper.setTitle("Edit security information")

        // The ComposeView is looked up only after the inflated layout is set as content, because
        // findViewById searches the activity's current view hierarchy.
        findViewById<ComposeView>(R.id.compose_view).setContent {
            MfaTheme {
                // This call sits inside the composition, so the options are fetched again whenever
                // this block recomposes; an empty list shows only the instructions and the two
                // buttons.
                val mfaEditContactOptions = getMfaEditContactOptions()
                editOptionsScreen(mfaEditContactOptions = mfaEditContactOptions)
            }
        }
    }

    @Composable
    fun editOptionsScreen(mfaEditContactOptions: List<MfaContactOption>) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Background comes before padding, so the white also covers the padded margin, and
            // verticalScroll lets a long option list scroll.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .background(color = Color.White)
                    .padding(MfaSpacing.standardSpacing)
            ) {
                Spacer(modifier = Modifier.height(MfaSpacing.standardSpacing))
                InstructionText(text = "Select a phone number or email to edit:")
                Spacer(modifier = Modifier.height(MfaSpacing.standardSpacing))
                mfaEditContactOptions.forEach { option ->
                    ContactOptionItem(
                        mfaContactOption = option,
                        onClick = { action -> startEditFlow(option, actionTypeInfo = action) }
                    )
                    // A spacer follows every option, including the last one, which separates it
                    // from the Add button.
                    Spacer(modifier = Modifier.height(MfaSpacing.standardSpacing))
                }
                TextButton(onClick = { open(MFAAddOptionController::class.java) }) { Text("Add a phone number or email") }
                TextButton(onClick = { open(MFAHelpController::class.java) }) { Text("What if I can’t access these options?") }
            }
        }
    }

    private fun open(screen: Class<*>) = startActivity(Intent(applicationContext, screen))

    private fun startEditFlow(
        mfaContactOption: MfaContactOption,
        actionTypeInfo: ContactOptionAction,
    ) {
        // Action types other than Edit are ignored, so tapping them does nothing on this screen.
        if (actionTypeInfo.actionType == ContactActionType.Edit) {
            val intent = Intent(applicationContext, MFAConfirmAddOrEditOptionController::class.java)
            // Both keys and the "EDIT" value are plain strings, so any screen that reads them has
            // to use the same spellings.
            intent.putExtra("mfaContactActionInfo", mfaContactOption.contactActionInfo)
            intent.putExtra("mfaFlowType", "EDIT")
            startActivity(intent)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back key closes the screen
        if (event.keyCode == 4) {
            finish()
            // After finishing, the method returns false, which reports the key as unhandled; keys
            // other than back go to the superclass.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
