package com.lannono.sdk.authentication.ui.pattern

/** How the pattern view colours a finished pattern; AUTO_DRAW keeps drawing the trailing segment. */
enum class PatternViewMode {
    CORRECT,
    WRONG,
    AUTO_DRAW,
}
