/*
 * Supplies the device's security patch level as the securityPatch attribute, both as a return
 * value and by adding it to a collector. The level is read only when the reported SDK level is API
 * 23 or later, where Build.VERSION.SECURITY_PATCH exists; older devices give "N/A".
 */
package com.lannono.sdk.internal

import android.os.Build
import androidx.annotation.NonNull

internal class SecurityPatchProvider(
    @NonNull private val requirementId: LocationBuilder
) : DeviceAttribute() {

    /**
     * Read once at construction, so call and collect both use the same SDK level.
     */
    private val deviceInfo = SdkServices.getInstance().getDeviceInfo()

    @NonNull
    override fun call(): String {
        var securityPatch = "N/A"
        if (deviceInfo.sdkInt >= android.os.Build.VERSION_CODES.M) {
            securityPatch = Build.VERSION.SECURITY_PATCH
        }
        return securityPatch
    }

    @NonNull
    override fun attributeName(): String {
        return "securityPatch"
    }

    override fun collect(@NonNull collector: AttributeCollector) {
        var securityPatch = "N/A"
        if (deviceInfo.sdkInt >= android.os.Build.VERSION_CODES.M) {
            securityPatch = Build.VERSION.SECURITY_PATCH
        }
        collector.add(securityPatch)
    }
}
