/*
 * Applies one field change to the stored user record. It reads the record, sets the field the key
 * selects and writes the whole record back, all inside one Room transaction so the read and the
 * write commit together.
 */
package com.obvora.internal.features.user.use_case.cases.data

import androidx.room.withTransaction
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.features.user.use_case.PulsateUserField

internal class PulsateUpdateUserData(
    private val roomDatabase: PulsateAppDatabase,
    private val repo: PulsateUserRepo
) {
    /**
     * Processes a PulsateUserField update event by mapping it
     * to the correct PulsateUserDataDBO field inside a single transaction.
     */
    suspend operator fun invoke(key: PulsateUserField, value: String) {
        // Without the transaction, two updates running at once could each read the same record,
        // and the later write would drop the earlier change.
        return roomDatabase.withTransaction {
            val user = repo.getUserData()
            when (key) {
                // Text fields such as names, email, age and gender store value exactly as given,
                // with no parsing or checks.
                PulsateUserField.UPDATE_FIRST_NAME -> user.firstName = value
                PulsateUserField.UPDATE_LAST_NAME -> user.lastName = value
                PulsateUserField.UPDATE_EMAIL -> user.email = value
                PulsateUserField.UPDATE_PHONE_NUMBER -> user.phoneNumber = value
                PulsateUserField.UPDATE_AGE -> user.age = value
                PulsateUserField.UPDATE_GENDER -> user.gender = value
                // Flag fields are true only for the exact lowercase text "true"; "TRUE", "yes" or
                // "1" all give false.
                PulsateUserField.UPDATE_PRIVACY -> user.privacy = (value == "true")
                // This one key sets three flags together, so location, beacon and geofence always
                // end up with the same value after it.
                PulsateUserField.UPDATE_LOCATION_UPDATES -> {
                    user.locationEnabled = (value == "true")
                    user.beaconEnabled = (value == "true")
                    user.geofenceEnabled = (value == "true")
                }
                PulsateUserField.UPDATE_LOCATION_WITH_BEACONS -> user.sendLocationWithBeacons = (value == "true")
                PulsateUserField.UPDATE_INAPP -> user.inAppEnabled = (value == "true")
                PulsateUserField.UPDATE_PUSH -> user.pushEnabled = (value == "true")
                PulsateUserField.UPDATE_AUTH -> user.authorized = (value == "true")
                PulsateUserField.UPDATE_AVATAR -> user.avatar = value
                PulsateUserField.UPDATE_ALIAS -> user.alias = value
            }
            // Writes the whole mutated record back, not just the one changed field.
            repo.updateUserData(user)
        }
    }
}
