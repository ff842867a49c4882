/*
 * Lets the user pick a phone or email MFA contact method to add, then hands the choice to
 * MFAConfirmAddOrEditOptionController. onCreate inflates the options layout, sets the title and
 * installs a Compose tree in its compose_view. AddOptionScreen holds the selected option and the
 * exit-dialog state. The submit lambda built in onCreate turns the chosen info string back into a
 * ContactType name and starts the confirm screen with flow type ADD. A session timeout resets the
 * session holders before the base timeout handling runs.
 */
package com.banking.bankinglibrary.mfa

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import loginsecurity.SessionCleaner
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import databinding.MfaOptionsBinding
import app.support.ApiErrorConverter
import session.SessionHolder
import unnamed.BodyText
import unnamed.ContactMethodSelector
import unnamed.ContactType
import unnamed.ExitAlertDialog
import unnamed.MfaSpacing
import unnamed.MfaSurface
import unnamed.mfaColors

@AndroidEntryPoint
class MFAAddOptionController : Hilt_MFAAddOptionController() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mfaEditAddOptionsControllerBinding: MfaOptionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mfaEditAddOptionsControllerBinding = MfaOptionsBinding.inflate(layoutInflater)
        setContentLayout(mfaEditAddOptionsControllerBinding.root, false)

        titleBar.setTitle(Utils.getStringForId(R.string.mfa_options_verify_screen_title))

        // compose_view is looked up only after setContentLayout has attached the inflated root, so
        // this step must stay after that call.
        findViewById<ComposeView>(R.id.compose_view).setContent {
            MfaSurface {
                // Receives the info string of the selected option, not an enum.
                // ContactType.fromInfo maps it back, and if nothing matches, the mfaContactType
                // extra is null.
                val onSubmit: (String) -> Unit = { selectedOptionValue ->
                    val intent = Intent(applicationContext, MFAConfirmAddOrEditOptionController::class.java)
                    val contactType = ContactType.fromInfo(selectedOptionValue)
                    intent.putExtra("mfaContactType", contactType?.name)
                    intent.putExtra("mfaFlowType", "ADD")
                    startActivity(intent)
                }
                AddOptionScreen(onSubmit = onSubmit)
            }
        }
    }

    @Composable
    fun AddOptionScreen(onSubmit: (String) -> Unit) {
        // Starts on PHONE's info, so pressing Continue without touching the selector submits
        // phone. Plain remember keeps the choice across recompositions but not when the activity
        // is recreated.
        val selectedOption = remember { mutableStateOf(ContactType.PHONE.info) }
        var showExitDialog by remember { mutableStateOf(false) }

        // Back toggles the dialog instead of leaving: the first press shows it, and a second press
        // while it is open hides it again.
        BackHandler {
            showExitDialog = !showExitDialog
        }

        if (showExitDialog) {
            // Only the confirm action finishes the activity. Cancel just clears the flag, so the
            // screen stays as it was.
            ExitAlertDialog(
                dialogTitle = Utils.getStringForId(R.string.mfa_exit_dialog_title),
                dialogText = Utils.getStringForId(R.string.mfa_exit_dialog_message),
                positiveButtonText = Utils.getStringForId(R.string.mfa_exit_dialog_positive_button),
                onConfirm = {
                    finish()
                },
                cancelButtonText = Utils.getStringForId(R.string.AlertButton_Cancel),
                onDismiss = { showExitDialog = false }
            )
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(Color.White)
                .padding(MfaSpacing.standard),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(MfaSpacing.standard))

            BodyText("For your security, we will contact you when there is a login to your account from a device we don't recognize.")

            Spacer(modifier = Modifier.height(MfaSpacing.standard))

            BodyText("Select a contact method:")

            Spacer(modifier = Modifier.height(MfaSpacing.standard))

            // The selector gets the same state object it updates through onOptionSelected, so the
            // highlighted option and the submitted value never diverge.
            ContactMethodSelector(
                phoneInfo = ContactType.PHONE.info,
                emailInfo = ContactType.EMAIL.info,
                selectedOption = selectedOption,
                onOptionSelected = { selectedOption.value = it }
            )

            // Pushes the button to the bottom of the column
            Spacer(modifier = Modifier.weight(1f))

            // The value is read when the click happens, so the latest selection is sent, not the
            // one from composition time.
            Button(
                onClick = { onSubmit(selectedOption.value) },
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.large,
                colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.mfaColors.primary),
                content = {ContinueButtonContent()}
            )
        }
    }

    // Clears the stored session state before the base class handles the timeout.
    override fun onSessionTimeout(timeoutType: Int) {
        SessionCleaner.clear()
        SessionHolder.getInstance().reset()
        ApiErrorConverter.setErrorHandler(null)
        // Set before the base handler runs, so the expired flag is already in place during that
        // call.
        sessionExpired = true
        super.handleSessionTimeout()
    }
}
