/*
 * Reports the device's Build.BOARD value as the attribute named "board".
 */
package com.lannono.sdk.internal

import android.os.Build

class BoardNameProvider(
    private val locationBuilder: LocationBuilder
) : DeviceAttribute() {

    override fun call() = Build.BOARD

    override fun attributeName() = "board"

    override fun collect(locations: AttributeCollector) {
        locations.add(Build.BOARD)
    }
}
