package com.banking.bankinglibrary.mfa

/** Gives the confirm screen its state manager (and with it the requester). */
object MFAConfirmOptionInjector {
    fun inject(controller: MFAConfirmAddOrEditOptionController) {
        controller.setInitiateOTPStateManager(InitiateOTPStateManager(controller.applicationContext))
    }
}
