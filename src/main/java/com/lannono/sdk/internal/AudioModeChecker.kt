/*
 * Reports whether device audio is in communication mode by reading the mode of the system
 * AudioManager, obtained through the given context.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.media.AudioManager

class AudioModeChecker(val context: Context) : CallModeCheck {
    val dataCollector: DataCollector = ServiceLocator.getInstance().getDataCollector()

    companion object {
        private val TAG = AudioModeChecker::class.java.simpleName
    }

    override suspend fun isAudioInCallMode(): Boolean {
        val audioMgr = context.getSystemService(Context.AUDIO_SERVICE)
        // If the audio service is unavailable, the check returns false instead of failing.
        audioMgr?.let {
            return (it as AudioManager).mode == AudioManager.MODE_IN_COMMUNICATION
        }
        return false
    }
}
