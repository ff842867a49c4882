package com.lannono.sdk.authentication.ui.pattern

/** What the last check of an entered pattern found wrong, or that it was accepted. */
enum class PatternState {
    INCORRECT,
    NOT_LONG_ENOUGH,
    TOO_LONG,
    DOES_NOT_MATCH,
    COMPLETE,
}
