package com.lannono.datacollector.behavior

/** Which UI the behaviour data was recorded on: the SDK's own screens or the host's. */
enum class SourceUi {
    CALLSIGN_UI,
    CUSTOM_UI
}
