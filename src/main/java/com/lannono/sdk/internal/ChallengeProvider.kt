package com.lannono.sdk.internal

/**
 * A part of the data collection that follows the collection's start and stop.
 */
interface ChallengeProvider {
    fun onStart()

    fun onStop()
}
