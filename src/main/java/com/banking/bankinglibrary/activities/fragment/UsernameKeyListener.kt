package com.banking.bankinglibrary.activities.fragment

import android.view.KeyEvent
import q0.b_2

class UsernameKeyListener(
    private val fragment: LoginFragment,
) : (b_2) -> Boolean {

    /**
     * The result of handleUsernameKeyEvent is returned unchanged to the caller.
     */
    private fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        return LoginFragment.handleUsernameKeyEvent(fragment, keyEvent)
    }

    override fun invoke(p1: b_2): Boolean = onKeyEvent(p1.f())
}
