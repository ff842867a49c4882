package com.lannono.sdk.internal

import com.google.gson.annotations.SerializedName

/** What one collector reported and how long it took, put into the device profile under the collector's name. */
class CollectorReading private constructor(private val name: String) : CollectorCallback {
    private var value: Any? = null
    private var millis: Long? = null

    override fun onResult(value: Any?) {
        this.value = value
    }

    override fun onTiming(name: String, millis: Long) {
        this.millis = millis
    }

    /** Sets the profile's entry of this name (a text as its string result) and the time taken. */
    fun collectInto(profile: DeviceProfile) {
        val field = DeviceProfile::class.java.declaredFields
            .firstOrNull { it.getAnnotation(SerializedName::class.java)?.value == name }
            ?: throw IllegalArgumentException("The device profile has no $name")
        val reported = value
        field.isAccessible = true
        field.set(profile, if (field.type == StringResult::class.java && reported is String) StringResult.success(reported) else reported)
        millis?.let { profile.putFeatureCollectionDuration(name, it) }
    }

    companion object {
        /** Runs the collector and keeps what it reported. */
        @JvmStatic
        fun of(source: DataCollector): CollectorReading = CollectorReading(source.name).also { source.collect(it) }
    }
}
