/*
 * Reports whether any presentation-category display is attached, giving the same SignalResult from
 * both collect and call.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.hardware.display.DisplayManager

internal class PresentationDisplaySignal(applicationContext: Context) : DeviceSignal() {
    private val displayManager = applicationContext.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager

    override fun collect(locations: SignalCollector) {
        locations.report(presentationStatus)
    }

    override fun signalName(): String = "presentationDisplayActive"

    override fun call(): Any = presentationStatus

    private val presentationStatus: SignalResult
        get() {
            // A missing DisplayManager, from a null service or a failed cast, gives a failure
            // result instead of a value. An empty display array gives false.
            val displays = displayManager
                    ?.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)
                    ?: return SignalResult.failure("Display Manager not available")

            return SignalResult.ofValue(displays.isNotEmpty())
        }

}
