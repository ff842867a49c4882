/*
 * Carries the sensors to track and a sampling rate; Builder only holds mutable defaults, GAME and
 * no sensors, which callers pass to the constructor themselves.
 */
package com.lannono.datacollector.behavior

class SensorTrackerConfig(
        val sensors: List<Sensor>,
        val samplingRate: SamplingRate
) {
    enum class Sensor {
        LINEAR_ACCELERATION, GYROSCOPE, MAGNETIC_FIELD, ORIENTATION
    }

    enum class SamplingRate(val systemValue: Int) {
        FASTEST(0), GAME(1), UI(2), NORMAL(3)
    }

    class Builder {
        val sensors = mutableListOf<Sensor>()
        var samplingRate = SamplingRate.GAME
    }
}
