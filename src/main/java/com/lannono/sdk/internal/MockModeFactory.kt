package com.lannono.sdk.internal

import android.content.Context
import android.location.Location

object MockModeFactory {

    @JvmStatic
    fun createMockMode(location: Location?, policy: String?, label: String?, isMockModeCapable: Boolean,
                       context: Context, isMockMode: Boolean, defaultsMask: Int): MockMode {

        // Set bits in the mask replace the matching argument with its default value
        var policy = if ((defaultsMask and 2) != 0) "NATIVE" else policy
        var isMockMode = if ((defaultsMask and 0x20) != 0) false else isMockMode
        return MockMode(location, policy, label, isMockModeCapable, context, isMockMode)
    }
}
