package com.lannono.sdk.authentication.ui.common.presentation

/** Buttons an authenticator screen can be told to hide. */
enum class HideButton {
    FORGOT,
    REJECT,
}
