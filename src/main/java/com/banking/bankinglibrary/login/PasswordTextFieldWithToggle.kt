package com.banking.bankinglibrary.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The login form's password field. The caller owns the visibility state; showVisibilityToggle
 * decides whether the show/hide toggle is offered, and onDone runs on the keyboard's Done action.
 */
@Composable
fun PasswordTextFieldWithToggle(
    modifier: Modifier,
    password: String,
    label: String,
    showVisibilityToggle: Boolean?,
    isPasswordVisible: Boolean,
    onToggleVisibility: () -> Unit,
    onPasswordChange: (String) -> Unit,
    onDone: () -> Unit
) {
    PasswordTextField(
        modifier = modifier,
        value = password,
        label = label,
        visible = showVisibilityToggle,
        passwordVisible = isPasswordVisible,
        onTogglePassword = onToggleVisibility,
        onValueChange = onPasswordChange,
        onDone = onDone
    )
}
