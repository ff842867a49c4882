/*
 * Shows a Compose screen for entering a six-digit code and sends it with VerifyOTPCommand. Two
 * LiveData link the command to the screen: loading disables the button and shows an overlay, and
 * error opens a dialog. verify sets loading and starts the command. The success callback clears
 * loading and goes back to MFAEditOptionsController, whose onResume reloads the options. The error
 * callback clears loading and posts the error, and dismissing that dialog clears it again.
 */
package com.banking.bankinglibrary.mfa

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.MutableLiveData
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.VerifyOTPCommand
import com.banking.core.models.request.VerifyOTPRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.VerifyOTPResponseModel
import databinding.MfaOptionsBinding
import unnamed.MfaComposables
import unnamed.MfaSpacing
import unnamed.MfaTheme
import unnamed.mfaColors

/**
 * Takes the code sent for a contact change (mfaContactActionId; empty for the latest code sent to
 * the user) and has the service check it. A match applies the change, and the contact options
 * are shown again.
 */
class MFAVerifyOTPController : IFSActivityController(), VerifyOTPCommand.Listener {
    /**
     * Set directly on the UI thread in verify and on success. The error callback uses postValue,
     * so it may be called from any thread.
     */
    private val loading = MutableLiveData(false)
    /**
     * Null means no dialog is shown.
     */
    private val error = MutableLiveData<InitiateOTPError?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = MfaOptionsBinding.inflate(layoutInflater)
        setContentWithHeader(binding.root, false)
        actionBarWrapper.setTitle(Utils.getStringForId(R.string.mfa_verify_screen_title))
        findViewById<ComposeView>(R.id.compose_view).setContent {
            MfaTheme { VerifyScreen() }
        }
    }

    @Composable
    fun VerifyScreen() {
        // Held with remember only, so it is not saved across recreation.
        var code by remember { mutableStateOf("") }
        val isLoading by loading.observeAsState(false)
        val errorState by error.observeAsState(null)
        // After the dialog is dismissed, error code AUTH_10024 also sends the user to login. Any
        // other code leaves them on this screen to try again.
        errorState?.let {
            MfaComposables.ErrorDialog("Error", it.getMessage() ?: "", Utils.getStringForId(R.string.AlertButton_OK)) {
                error.value = null
                if (it.getXmlErrorCode() == "AUTH_10024") navigateToLogin()
            }
        }
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(MfaSpacing.standard)
            ) {
                MfaComposables.Header(Utils.getStringForId(R.string.mfa_verify_instructions))
                Spacer(Modifier.height(MfaSpacing.standard))
                // Input keeps only digits and at most six of them: pasting "12-34 567" gives
                // "1234567", which is cut to "123456".
                MfaComposables.InputTextField(
                    modifier = Modifier.fillMaxWidth(),
                    text = code,
                    textFieldText = "Security code",
                    keyboardType = KeyboardType.NumberPassword,
                    onValueChange = { value -> code = value.filter { it.isDigit() }.take(6) }
                )
                Spacer(Modifier.weight(1f))
                // Enabled only at exactly six digits with no request running, so a second tap
                // cannot send a duplicate while one is loading.
                Button(
                    onClick = { verify(code) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = code.length == 6 && !isLoading,
                    shape = MaterialTheme.shapes.large,
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.mfaColors.primary)
                ) {
                    Text("Verify", color = MaterialTheme.mfaColors.buttonTextColor)
                }
            }
            // Drawn after the Column inside the Box, so it covers the form.
            MfaComposables.LoadingOverlay(isLoading)
        }
    }

    private fun verify(code: String) {
        loading.value = true
        // A missing extra is sent as an empty id.
        val id = intent.getStringExtra("mfaContactActionId") ?: ""
        VerifyOTPCommand(applicationContext, VerifyOTPRequestBody(id, code), this).execute()
    }

    override fun onVerifyOTPSuccess(response: VerifyOTPResponseModel?) {
        runOnUiThread {
            loading.value = false
            val intent = Intent(applicationContext, MFAEditOptionsController::class.java)
            // If MFAEditOptionsController is already in the task, the screens above it, including
            // this one, are cleared. That instance is reused rather than a new one being started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            finish()
        }
    }

    override fun onVerifyOTPError(response: ErrorResponse) {
        // The error message is localizedMessage unless it is null or empty. For example, a
        // localizedMessage of "" falls back to message.
        loading.postValue(false)
        error.postValue(InitiateOTPError(response.localizedMessage?.ifEmpty { null } ?: response.message, response.errorCode))
    }
}
