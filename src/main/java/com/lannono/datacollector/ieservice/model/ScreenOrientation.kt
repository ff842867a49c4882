package com.lannono.datacollector.ieservice.model

/** The screen's orientation as reported in the device profile. */
enum class ScreenOrientation {
    PORTRAIT,
    LANDSCAPE,
    SQUARE,
    UNDEFINED,
    NOT_AVAILABLE
}
