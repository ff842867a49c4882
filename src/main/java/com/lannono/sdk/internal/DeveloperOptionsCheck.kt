/*
 * Reports whether developer options are enabled as a BooleanValue, turning a CheckException from
 * the settings read into an error value. collect also reports the elapsed uptime milliseconds
 * under getName, while call returns the bare result.
 */
package com.lannono.sdk.internal

import android.os.SystemClock

internal class DeveloperOptionsCheck(
    private val settings: DeviceSettings,
) : DataCollector() {

    override fun getName(): String = "developerOptionsEnabled"

    override fun call(): Any = evaluate()


    private val errorPrefix = "developer options check failed: "
    private val timing = Stopwatch()

    override fun collect(collector: CollectorCallback) {
        timing.startTime = SystemClock.uptimeMillis()

        collector.onResult(evaluate())

        collector.onTiming(getName(), SystemClock.uptimeMillis() - timing.startTime)
    }


    private fun evaluate(): BooleanValue = try {
        // A non-Boolean read throws ClassCastException, which this catch does not wrap.
        BooleanValue.ofValue(settings.developerOptionsEnabled.read() as Boolean)
    } catch (alias: CheckException) {
        BooleanValue.ofError("$errorPrefix$alias")
    }
}
