/*
 * Handles key events on the username field and acts only on Backspace. If the username is masked,
 * it clears the stored username, validates the empty value and then unmasks the field.
 */
package com.banking.bankinglibrary.activities.fragment

import android.view.KeyEvent
import logging.Logger
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key

class UsernameBackspaceListener(
    private val fragment: LoginFragment,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean{

    private fun onBackspaceKey(keyEvent: KeyEvent): Boolean {
        if (androidx.compose.ui.input.key.KeyEvent(keyEvent).key == Key.Backspace) {
            Logger.instance.log("Backspace Tapped UsernameTextField")
            if (LoginFragment.usernameMaskedState(fragment).value) {
                Logger.instance.log("UsernameTextField username is masked")
                LoginFragment.usernameState(fragment).value = ""
                LoginFragment.onUsernameValidate("")
                LoginFragment.usernameMaskedState(fragment).value = false
            }
            // Backspace is reported as consumed whether or not the field was masked, while every
            // other key returns false.
            return true
        }
        return false
    }

    override fun invoke(p1: androidx.compose.ui.input.key.KeyEvent): Boolean = onBackspaceKey(p1.nativeKeyEvent)
}
