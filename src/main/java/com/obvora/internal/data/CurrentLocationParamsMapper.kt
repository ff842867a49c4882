/*
 * Builds the query parameters for reporting the current location from the stored settings guid,
 * the location given at construction and the user alias.
 */
package com.obvora.internal.data

import android.location.Location
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class CurrentLocationParamsMapper(
    private val location: Location
) : (PulsateSettingsDBO, PulsateUserDataDBO) -> Map<String, String> {

    override fun invoke(pulsateSettings: PulsateSettingsDBO, pulsateUserData: PulsateUserDataDBO): Map<String, String> = HashMap<String, String>().apply {
        this["guid"] = pulsateSettings.guid
        // Coordinates are written as a bracketed pair. For example, latitude 51.5 and longitude
        // -0.12 become "[51.5,-0.12]".
        this["current_location"] = "[${location.latitude},${location.longitude}]"
        // The alias key is left out entirely when the alias is empty.
        if (pulsateUserData.alias.isNotEmpty()) {
            this["alias"] = pulsateUserData.alias
        }
        this["localization_data"] = "true"
    }
}
