/*
 * Forwards each username-field key event, unwrapped to its native Android event, to
 * LoginFragment.handleUsernameKeyEvent and returns that call's result.
 */
package com.banking.bankinglibrary.activities.fragment

import android.view.KeyEvent

class UsernameKeyListener(
    private val fragment: LoginFragment,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {

    private fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        return LoginFragment.handleUsernameKeyEvent(fragment, keyEvent)
    }

    override fun invoke(p1: androidx.compose.ui.input.key.KeyEvent): Boolean = onKeyEvent(p1.nativeKeyEvent)
}
