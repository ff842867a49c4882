package com.banking.bankinglibrary.login

import androidx.compose.ui.input.key.KeyEvent
import com.banking.bankinglibrary.activities.fragment.LoginFragment
import com.banking.bankinglibrary.activities.fragment.UsernameBackspaceListener
import com.banking.bankinglibrary.activities.fragment.UsernameKeyListener

/**
 * Key handling of the username field. A remembered username is shown masked and cannot be edited
 * key by key: backspace clears it whole, any other key is ignored. An unmasked username takes
 * keys normally.
 */
fun LoginFragment.ignoreUsernameInput(event: KeyEvent): Boolean =
    LoginFragment.usernameMaskedState(this).value &&
        (UsernameBackspaceListener(this)(event) || UsernameKeyListener(this)(event))
