package com.banking.bankinglibrary.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The login form's password field. The caller owns the visibility state; showForgotAction
 * decides whether the show/hide toggle is offered, and onForgotLoginClick runs on the keyboard's
 * Done action.
 */
@Composable
fun PasswordTextFieldWithToggle(
    modifier: Modifier,
    password: String,
    label: String,
    showForgotAction: Boolean?,
    isPasswordVisible: Boolean,
    onToggleVisibility: () -> Unit,
    onPasswordChange: (String) -> Unit,
    onForgotLoginClick: () -> Unit
) {
    PasswordTextField(
        modifier = modifier,
        value = password,
        label = label,
        visible = showForgotAction,
        passwordVisible = isPasswordVisible,
        onTogglePassword = onToggleVisibility,
        onValueChange = onPasswordChange,
        onDone = onForgotLoginClick
    )
}
