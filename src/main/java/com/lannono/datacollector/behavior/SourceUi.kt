package com.lannono.datacollector.behavior

/** Whose screen the behaviour data was recorded on: the SDK's own or the app's. */
enum class SourceUi {
    CALLSIGN_UI,
    CUSTOM_UI,
}
