package com.lannono.sdk.internal

/**
 * How a location is fetched: how long to wait, how accurate a fix must be to stop early, and
 * the update requests for the Google and the Huawei fused providers.
 */
object LocationSettings {

    class Config(
        private val timeoutMillis: Long,
        private val accuracyMeters: Float,
        private val googleRequest: com.google.android.gms.location.LocationRequest,
        private val huaweiRequest: com.huawei.hms.location.LocationRequest,
    ) {
        fun getTimeoutMillis(): Long = timeoutMillis

        fun requiredAccuracy(): Float = accuracyMeters

        fun getLocationRequest(): com.google.android.gms.location.LocationRequest = googleRequest

        fun huaweiLocationRequest(): com.huawei.hms.location.LocationRequest = huaweiRequest
    }
}
