package com.obvora.internal.data.network.interfaces

import a50.a_2
import a50.f_2
import a50.o_2
import a50.p_2
import a50.u_2
import com.obvora.internal.data.network.dto.request.PulsateLogoutBody
import com.obvora.internal.data.network.dto.request.PulsateSetAliasBody
import com.obvora.internal.data.network.dto.request.PulsateSetLocationTrackingBody
import com.obvora.internal.data.network.dto.request.PulsateSetPrivacyBody
import com.obvora.internal.data.network.dto.request.PulsateSetPushPreferencesBody
import com.obvora.internal.data.network.dto.request.event.PulsateSendBeaconEventsBody
import com.obvora.internal.data.network.dto.request.event.PulsateSendCustomEventsBody
import com.obvora.internal.data.network.dto.request.event.PulsateSendGeofenceEventsBody
import com.obvora.internal.data.network.dto.request.session.PulsateStartSessionBody
import com.obvora.internal.data.network.dto.request.updateuser.PulsateUpdateDataBody
import com.obvora.internal.data.network.dto.response.session.PulsateGetDataDTO
import com.obvora.internal.data.network.dto.response.session.PulsateStartAndGetDataDTO
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppNotificationDTO
import ix.i_2

/**
 * Session, data and user-update paths are under v4, while the other calls use v2 paths.
 */
interface PulsateUserApiInterface {
    @o_2("/api/mobile/v4/sessions/start")
    fun startSession(@a_2 request: PulsateStartSessionBody): i_2<PulsateStartAndGetDataDTO>

    /**
     * Ending a session sends the same body type as updateUser.
     */
    @o_2("/api/mobile/v4/sessions/end")
    fun endSession(@a_2 request: PulsateUpdateDataBody): i_2<Any>

    /**
     * Query parameters go as a string map, so every value must be converted to a String first.
     */
    @f_2("/api/mobile/v4/localizations/data")
    fun getData(@u_2 params: Map<String, String>): i_2<PulsateGetDataDTO>

    @o_2("/api/mobile/v4/users/update")
    fun updateUser(@a_2 request: PulsateUpdateDataBody): i_2<Any>

    /**
     * Sending custom events returns an in-app notification whose fields may all be null. Convert
     * it with asDomainModel to get non-null defaults.
     */
    @o_2("/api/mobile/v2/general/send_in_app_events")
    fun sendCustomEvents(@a_2 request: PulsateSendCustomEventsBody): i_2<PulsateInAppNotificationDTO>

    @p_2("/api/mobile/v2/general/set_alias")
    fun setAlias(@a_2 request: PulsateSetAliasBody): i_2<Any>

    @o_2("/api/mobile/v2/general/send_geofence_event")
    fun sendGeofenceEvent(@a_2 request: PulsateSendGeofenceEventsBody): i_2<Any>

    @o_2("/api/mobile/v2/general/send_beacon_event")
    fun sendBeaconEvents(@a_2 request: PulsateSendBeaconEventsBody): i_2<Any>

    @o_2("/api/mobile/v2/general/logout")
    fun logoutCurrentUser(@a_2 request: PulsateLogoutBody): i_2<Any>

    @p_2("/api/mobile/v2/general/update_push_preferences")
    fun setPushPreferences(@a_2 request: PulsateSetPushPreferencesBody): i_2<Any>

    @p_2("/api/mobile/v2/general/update_location_tracking")
    fun setLocationSettings(@a_2 request: PulsateSetLocationTrackingBody): i_2<Any>

    @p_2("/api/mobile/v2/general/privacy")
    fun setPrivacy(@a_2 request: PulsateSetPrivacyBody): i_2<Any>

    /**
     * Same path and body as updateUser, but it suspends and returns the result directly rather
     * than as an i_2 value.
     */
    @o_2("/api/mobile/v4/users/update")
    suspend fun updateUserKotlin(@a_2 request: PulsateUpdateDataBody):Any

}
