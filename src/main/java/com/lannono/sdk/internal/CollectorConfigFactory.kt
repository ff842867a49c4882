package com.lannono.sdk.internal

/** The settings of the device profile collector: the requirement's attributes and time-out. */
object CollectorConfigFactory {
    data class Config(val parameters: Map<String, String>?, val timeout: Long)

    @JvmStatic
    fun create(parameters: Map<String, String>?, timeout: Long) = Config(parameters, timeout)
}
