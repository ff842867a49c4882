/*
 * Builds the JSON for one beacon event from the stored user, the altbeacon Beacon and the current
 * Location, computing every field once at construction. The beacon's three identifiers become
 * text, and coordinates are filled only when the user allows location with beacons and a position
 * is known.
 */
package com.obvora.internal.data.network.dto.request.event

import android.location.Location
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import org.altbeacon.beacon.Beacon

/** A beacon enter/exit, with the device's position when the user sends it along with beacons. */
class PulsateSendBeaconEventsBody(
    guid: String,
    user: PulsateUserDataDBO,
    beacon: Beacon,
    event: String,
    location: Location
) {
    /**
     * Same body, taking the arguments in another order.
     */
    constructor(user: PulsateUserDataDBO, beacon: Beacon, event: String, location: Location, guid: String) :
        this(guid, user, beacon, event, location)

    @Expose @SerializedName("guid")
    val guid: String = guid

    @Expose @SerializedName("alias")
    val alias: String = user.alias

    @Expose @SerializedName("uuid")
    val uuid: String = beacon.id1.toString()

    @Expose @SerializedName("major")
    val major: String = beacon.id2.toString()

    @Expose @SerializedName("minor")
    val minor: String = beacon.id3.toString()

    @Expose @SerializedName("event")
    val event: String = event

    /**
     * A location whose provider is the string "null" stands for no known position, so latitude and
     * longitude stay null.
     */
    private val sendLocation = user.sendLocationWithBeacons && location.provider != "null"

    @Expose @SerializedName("latitude")
    val latitude: Double? = if (sendLocation) location.latitude else null

    @Expose @SerializedName("longitude")
    val longitude: Double? = if (sendLocation) location.longitude else null
}
