/*
 * Declares the Retrofit endpoints for user and session calls: starting and ending a session,
 * fetching data, updating the user, and sending custom, geofence and beacon events. It also covers
 * the alias, push, location and privacy settings and logout. Most calls return an RxJava
 * Observable. Where the result is typed Any, the response body is ignored and only success or
 * error matters.
 */
package com.obvora.internal.data.network.interfaces

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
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
import io.reactivex.rxjava3.core.Observable

interface PulsateUserApiInterface {
    /**
     * Starting a session returns a combined DTO, unlike getData, which returns data alone.
     */
    @POST("/api/mobile/v4/sessions/start")
    fun startSession(@Body request: PulsateStartSessionBody): Observable<PulsateStartAndGetDataDTO>

    /**
     * Ending a session sends the same body type that updateUser uses.
     */
    @POST("/api/mobile/v4/sessions/end")
    fun endSession(@Body request: PulsateUpdateDataBody): Observable<Any>

    /**
     * The params map becomes query parameters on the request.
     */
    @GET("/api/mobile/v4/localizations/data")
    fun getData(@QueryMap params: Map<String, String>): Observable<PulsateGetDataDTO>

    @POST("/api/mobile/v4/users/update")
    fun updateUser(@Body request: PulsateUpdateDataBody): Observable<Any>

    /**
     * The response to custom events is parsed as an in-app notification, which can then be
     * converted with its asDomainModel method.
     */
    @POST("/api/mobile/v2/general/send_in_app_events")
    fun sendCustomEvents(@Body request: PulsateSendCustomEventsBody): Observable<PulsateInAppNotificationDTO>

    /**
     * The settings calls from here on use PUT, while the event calls use POST.
     */
    @PUT("/api/mobile/v2/general/set_alias")
    fun setAlias(@Body request: PulsateSetAliasBody): Observable<Any>

    @POST("/api/mobile/v2/general/send_geofence_event")
    fun sendGeofenceEvent(@Body request: PulsateSendGeofenceEventsBody): Observable<Any>

    @POST("/api/mobile/v2/general/send_beacon_event")
    fun sendBeaconEvents(@Body request: PulsateSendBeaconEventsBody): Observable<Any>

    @POST("/api/mobile/v2/general/logout")
    fun logoutCurrentUser(@Body request: PulsateLogoutBody): Observable<Any>

    @PUT("/api/mobile/v2/general/update_push_preferences")
    fun setPushPreferences(@Body request: PulsateSetPushPreferencesBody): Observable<Any>

    @PUT("/api/mobile/v2/general/update_location_tracking")
    fun setLocationSettings(@Body request: PulsateSetLocationTrackingBody): Observable<Any>

    @PUT("/api/mobile/v2/general/privacy")
    fun setPrivacy(@Body request: PulsateSetPrivacyBody): Observable<Any>

    /**
     * This call hits the same path as updateUser, but as a suspend function. It returns the result
     * directly rather than as an Observable, so failures are thrown inside the calling coroutine.
     */
    @POST("/api/mobile/v4/users/update")
    suspend fun updateUserKotlin(@Body request: PulsateUpdateDataBody):Any

}
