package com.lannono.sdk.internal

import android.content.Context
import android.media.AudioManager

internal class AudioCallDetector(private val context: Context) : CallStateChecker, CallModeCheck {

    var deviceState: DeviceState = JsonProvider.instance().getDeviceState()

    companion object {
        private val tag = AudioCallDetector::class.java.simpleName
    }

    /**
     * Always a Boolean: true only in MODE_IN_CALL, so ringing or communication (VoIP) modes count
     * as not in a call.
     */
    override fun isInCall(): Any {
        // Without an audio service the device is treated as not being in a call
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        return audioManager?.mode == AudioManager.MODE_IN_CALL
    }

    /** The call status's phone-call part (its VoIP part is [AudioModeChecker]). */
    override suspend fun isAudioInCallMode(): Boolean = isInCall() as Boolean
}
