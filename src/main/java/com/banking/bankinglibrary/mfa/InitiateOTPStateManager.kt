package com.banking.bankinglibrary.mfa

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.banking.core.commands.InitiateOTPCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.InitiateOTPResponseModel

/**
 * Runs code requests for the confirm screen and keeps their state: loading while one runs, then
 * either the result or the error. Service answers arrive off the main thread and are posted.
 */
class InitiateOTPStateManager(private val context: Context) : InitiateOTPCommand.Listener {
    val otpResult = MutableLiveData<InitiateOTPViewModel?>()
    val loadingState = MutableLiveData(false)
    val errorState = MutableLiveData<InitiateOTPError?>(null)

    val otpRequester = InitiateOTPRequester { body ->
        loadingState.value = true
        InitiateOTPCommand(context, body, this).execute()
    }

    fun clearError() {
        errorState.value = null
    }

    fun isLoading(): Boolean = loadingState.value == true

    override fun onInitiateOTPSuccess(response: InitiateOTPResponseModel?) {
        loadingState.postValue(false)
        otpResult.postValue(InitiateOTPViewModel(response))
    }

    override fun onInitiateOTPError(response: ErrorResponse) {
        loadingState.postValue(false)
        errorState.postValue(InitiateOTPError(response.localizedMessage?.ifEmpty { null } ?: response.message, response.errorCode))
    }
}
