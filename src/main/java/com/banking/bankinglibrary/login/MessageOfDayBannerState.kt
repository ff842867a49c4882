package com.banking.bankinglibrary.login

import androidx.compose.runtime.MutableState

/**
 * Shows or hides the message-of-the-day banner held in the given state.
 */
internal fun writeMessageOfDayBannerVisibleState(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}
