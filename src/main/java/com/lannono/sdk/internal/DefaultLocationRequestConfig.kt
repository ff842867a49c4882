/*
 * Holds a location request configuration with a fixed id and priority. It builds matching Huawei
 * and Google requests, each asking for updates every 500 ms and accepting them as often as every
 * 200 ms. The companion adds a helper that reads an integer from a string map and falls back to a
 * default.
 */
package com.lannono.sdk.internal

internal class DefaultLocationRequestConfig(
    private val id: Long,
    private val structure: LocationOptions,
    private val priority: Int,
) : LocationCollector.LocationRequestConfig {
    override fun getId(): Long {
        return id
    }

    override fun getPriority(): Int {
        return priority
    }

    override fun huaweiLocationRequest(): com.huawei.hms.location.LocationRequest {
        return com.huawei.hms.location.LocationRequest
            .create()
            .apply {
                interval = 500
                fastestInterval = 200
                // balanced power accuracy
                priority = 102
            }
    }

    override fun googleLocationRequest(): com.google.android.gms.location.LocationRequest {
        return com.google.android.gms.location.LocationRequest
            .create()
            .apply {
                interval = 500L
                fastestInterval = 200L
                // balanced power accuracy
                priority = 102
            }
    }

    companion object {
        fun readIntOrDefault(
            map: Map<String, String>?,
            key: String?,
            default: Int,
        ): Int {
            try {
                if (map == null) {
                    return default
                }
                // A null map, a missing or null key, or a value that is not an integer all give
                // default. For example, {"n":"5"} with key "n" gives 5, while "abc" throws
                // NumberFormatException, which is caught so the function goes on to return
                // default.
                return map[key]?.toInt() ?: default
            } catch (e: NumberFormatException) {
                ServiceLocator.getInstance().getLogger()
                e.stackTraceToString()
                SdkLogger.log()
            }
            return default
        }
    }
}
