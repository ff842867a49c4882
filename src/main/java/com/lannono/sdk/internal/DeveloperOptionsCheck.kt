package com.lannono.sdk.internal

import android.os.SystemClock

internal class DeveloperOptionsCheck(
    private val settings: DeviceSettings,
) : DeviceCheck() {

    override fun checkName(): String = "developerOptionsEnabled"

    override fun call(): Any = evaluate()


    private val errorPrefix = "developer options check failed: "
    private val timing = CheckTiming()

    override fun record(collector: CheckResultCollector) {
        // The duration covers only evaluate(), in milliseconds of uptimeMillis, which ignores
        // wall-clock changes.
        timing.startTime = SystemClock.uptimeMillis()

        collector.addResult(evaluate())

        collector.features(checkName(), SystemClock.uptimeMillis() - timing.startTime)
    }


    /**
     * A CheckException becomes a failure result carrying the prefixed message instead of
     * propagating.
     */
    private fun evaluate(): CheckResult = try {
        CheckResult.ofValue(settings.developerOptionsEnabled.read() as Boolean)
    } catch (alias: CheckException) {
        CheckResult.failure("$errorPrefix$alias")
    }
}
