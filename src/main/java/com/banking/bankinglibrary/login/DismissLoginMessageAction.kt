/*
 * Click action that hides the message-of-day banner and stores in preferences that the user has
 * interacted with the login message.
 */
package com.banking.bankinglibrary.login

import androidx.compose.runtime.MutableState
import com.banking.bankinglibrary.utils.PreferenceHelper

internal class DismissLoginMessageAction(
    private val messageVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writeMessageOfDayBannerVisibleState(messageVisible, false)
        PreferenceHelper.putBoolean("isInteractedWithLoginMessage", true)
    }
}
