/*
 * Converts Android Display objects into DisplayInfo records, one per display and in the same
 * order. Basic fields are copied directly, and flags and state become enum names. HDR capabilities
 * and the wide-gamut colour space are serialised to JSON strings only when the SDK level in the
 * injected build info supports them. A JSON failure gives null for that field and does not stop
 * the mapping.
 */
package com.lannono.sdk.internal

import android.graphics.ColorSpace
import android.os.Build
import android.view.Display
import androidx.annotation.RequiresApi
import com.lannono.datacollector.deviceinfo.model.DisplayFlags
import com.lannono.datacollector.deviceinfo.model.DisplayState
import org.json.JSONException
import org.json.JSONObject

internal class DisplayInfoMapper(
    private val available: BuildInfo = DeviceEnvironment.Holder.environment.buildInfo,
) {
    fun toDisplayInfo(
        displays: List<Display>,
    ): List<DisplayInfo> {
        return displays.map { display ->
            DisplayInfo.Builder(
                identifier = display.displayId,
                isPrimary = display.displayId == Display.DEFAULT_DISPLAY,
                displayName = display.name,
                refreshRate = display.refreshRate,
                flags = display.getDisplayFlagNames(),
                state = display.getDisplayStateName(),
                width = display.width,
                height = display.height,
            ).run {
                hdrCapabilities = run {
                    // HdrCapabilities needs API 24; below that, or when the display reports none,
                    // the field stays null.
                    if (available.sdkInt >= Build.VERSION_CODES.N) {
                        display.hdrCapabilities?.hdrCapabilitiesToJson()
                    } else {
                        null
                    }
                }
                colorSpace = run {
                    // This API 29 check meets the @RequiresApi requirement of colorSpaceToJson.
                    if (available.sdkInt >= Build.VERSION_CODES.Q) {
                        display.preferredWideGamutColorSpace?.colorSpaceToJson()
                    } else {
                        null
                    }
                }
                // The values are read from the builder inside run, so the two fields set above are
                // included.
                DisplayInfo(
                    identifier,
                    isPrimary,
                    displayName,
                    refreshRate,
                    flags,
                    state,
                    hdrCapabilities,
                    width,
                    height,
                    colorSpace,
                )
            }
        }
    }

    private fun Display.getDisplayStateName(): String =
        DisplayState.values().firstOrNull { it.value == state }?.name ?: "STATE_UNDEFINED"

    private fun Display.getDisplayFlagNames(): List<String> =
        DisplayFlags.values().filter { flags and it.value != 0 }.map { it.name }

    private fun Display.HdrCapabilities.hdrCapabilitiesToJson(): String? {
        return try {
            val json = JSONObject()
            // contentToString renders the int array as text such as [1, 2], not as a JSON array.
            json.put("supportedHdrTypes", supportedHdrTypes.contentToString())
            json.put("maxLuminance", desiredMaxLuminance)
            json.put("maxAverageLuminance", desiredMaxAverageLuminance)
            json.put("minLuminance", desiredMinLuminance)
            json.toString()
        } catch (_: JSONException) {
            null
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun ColorSpace.colorSpaceToJson(): String? {
        return try {
            val json = JSONObject()
            json.put("name", name)
            json.put("id", id)
            json.put("model", model.name)
            json.toString()
        } catch (_: JSONException) {
            null
        }
    }
}
