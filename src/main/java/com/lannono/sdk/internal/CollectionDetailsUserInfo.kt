/*
 * Retrofit declaration of an OAuth authorize GET whose query defaults request the openid scope and
 * an authorization code. The body is returned as a raw String inside Response, so callers check
 * status and headers themselves, and null optional values are omitted from the request.
 */
package com.lannono.sdk.internal

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface CollectionDetailsUserInfo {
    @GET("au/mobile-api/v1/oauth/authorize")
    suspend fun authorize(
        @Query("client_id") clientId: String,
        @Query("context") context: String,
        @Query("scope") scope: String = "openid",
        @Query("response_type") responseType: String = "code",
        @Query("redirect_uri") redirectUri: String = "https://www.sdk-vendor.example",
        @Query("subscriber_id") subscriberId: String? = null,
        @Header("Cookie") cookie: String? = null,
    ): Response<String>

    companion object
}
