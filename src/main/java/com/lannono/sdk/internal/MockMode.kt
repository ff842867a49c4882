package com.lannono.sdk.internal

import android.content.Context
import android.location.Location

/**
 * A location reading with how it was obtained: the provider policy ("NATIVE" or another), a
 * label, and whether the device can mock locations and this one is mocked. An entry without a
 * location tells in its policy why none was fetched.
 */
class MockMode(
    val location: Location?,
    val policy: String?,
    val label: String?,
    val isMockModeCapable: Boolean,
    val context: Context,
    val isMockMode: Boolean
)
