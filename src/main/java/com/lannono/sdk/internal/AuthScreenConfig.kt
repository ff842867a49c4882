package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.sdk.authentication.ui.common.presentation.HideButton

/**
 * What a PIN or one-time-code screen shows and checks: its texts, the code's length, the kind of
 * step (creation, confirmation, verification) and the buttons it hides.
 */
internal class AuthScreenConfig(
    val challenges: List<AuthenticatorChallengeData>,
    val titleRes: Int,
    val descriptionRes: Int,
    val length: Int,
    val isPin: Boolean,
    val isOtp: Boolean,
    val isPrimaryBehaviour: Boolean,
    val flag: Boolean,
    val isConfirmation: Boolean,
    val hiddenButtons: List<HideButton>,
    val secondaryButtonText: Int,
    val isVerification: Boolean
) {
    class Builder {
        var challenges: List<AuthenticatorChallengeData> = emptyList()
        var titleRes = 0
        var descriptionRes = 0
        var length = 0
        var isPin = false
        var isOtp = false
        var isPrimaryBehaviour = false
        var flag = false
        var isConfirmation = false
        var hiddenButtons: List<HideButton> = emptyList()
        var secondaryButtonText = 0
        var isVerification = false

        fun withLength(length: Int) = apply { this.length = length }
    }
}
