package com.lannono.sdk.internal

import com.lannono.sdk.R
import com.lannono.sdk.authentication.ui.common.presentation.HideButton

/**
 * A step's PIN pad screen (enter, create, confirm, or a one-time code): what it shows for a
 * requirement. Only entering an existing PIN offers the forgot button.
 */
abstract class PinScreen(
    private val titleRes: Int,
    private val subtitleRes: Int,
    private val creation: Boolean,
    private val confirmation: Boolean
) {

    /**
     * The PIN's length: a new PIN's (create, confirm) is the service configuration's, as the native library keeps it
     * for the SDK instance (0, the one ServiceLocator.createRequirement starts); else the user's PIN's.
     */
    open fun pinLength(requirement: RequirementData): Int =
        if (creation) NativeCore(ServiceLocator.createCryptoEngine()).getLocation(0).pinLength
        else ServiceLocator.createCryptoEngine().getUserPinLength()

    /**
     * The screen's configuration for [requirement]; with [customPinPad] the digits go to the native
     * library's PIN buffer (shown as boxes), else to a plain code buffer (shown as digits).
     */
    fun dispatchDisplayHint(requirement: RequirementData, customPinPad: Boolean) = PinPadConfiguration(
        customPinPad, pinLength(requirement), !customPinPad,
        if (this is Enter) null else listOf(HideButton.FORGOT),
        if (confirmation) R.string.cs_back_pin_button else R.string.cs_reject_pin_button,
        false, titleRes, subtitleRes, creation, confirmation,
        requirement.dataCollectorRequirementData != null
    )

    class Enter : PinScreen(R.string.cs_pin_verification_title, 0, false, false)

    class Create : PinScreen(R.string.cs_pin_registration_title, R.string.cs_pin_registration_description, true, false)

    class Confirm : PinScreen(R.string.cs_pin_confirmation_title, R.string.cs_pin_confirmation_description, true, true)
}
