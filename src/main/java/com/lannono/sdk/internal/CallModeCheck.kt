package com.lannono.sdk.internal

/**
 * Tells whether the device's audio is in a call.
 */
interface CallModeCheck {
    suspend fun isAudioInCallMode(): Boolean
}
