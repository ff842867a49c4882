/*
 * Retrofit definition of one GET call to the service-discovery endpoint. It sends three query
 * parameters (sdn, bundleId and os) and a service-discovery request header, and emits one wrapped
 * response.
 */
package com.lannono.sdk.internal;

import retrofit2.http.Query;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ServiceDiscoveryApi {

    @GET("mo/v1/service-discovery/")
    @Headers({"", "SERVICE_DISCOVERY_REQUEST: True"})
    Single<ApiResponse<ServiceDiscovery>> serviceDiscovery(
            @Query("sdn") String moApiCode,
            @Query("bundleId") String gidCode,
            @Query("os") String osCode
    );
}
