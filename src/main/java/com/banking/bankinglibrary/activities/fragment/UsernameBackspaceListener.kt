package com.banking.bankinglibrary.activities.fragment

import android.view.KeyEvent
import logging.Logger
import q0.a_2
import q0.b_2
import q0.d_2

class UsernameBackspaceListener(
    private val fragment: LoginFragment,
) : (b_2) -> Boolean{

    /**
     * A matching key returns true whether or not the username was masked; other keys return false.
     */
    private fun onBackspaceKey(keyEvent: KeyEvent): Boolean {
        if (d_2.a(keyEvent) == a_2.a.b()) {
            Logger.instance.log("Backspace Tapped UsernameTextField")
            if (LoginFragment.usernameMaskedState(fragment).value) {
                Logger.instance.log("UsernameTextField username is masked")
                // A masked username is cleared whole, revalidated as empty, then unmasked.
                LoginFragment.usernameState(fragment).value = ""
                LoginFragment.onUsernameValidate("")
                LoginFragment.usernameMaskedState(fragment).value = false
            }
            return true
        }
        return false
    }

    override fun invoke(p1: b_2): Boolean = onBackspaceKey(p1.f())
}
