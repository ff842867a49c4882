/*
 * Retrofit endpoint that fetches the activity feed as one RxJava Single. The caller's token goes
 * in a subscriber-id request header, and the optional limit and before/after date bounds go as
 * query parameters.
 */
package com.lannono.sdk.internal;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import com.lannono.sdk.activityfeed.data.model.ActivityResponse;

import io.reactivex.Single;

public interface ActivityFeedApi {
    @GET("mo/v1/activity")
    Single<ApiResponse<ActivityResponse>> getActivity(
        @Header("X-Callsign-SubscriberId") String token,
        @Query("limit") Integer limit,
        @Query("before_date") Long beforeDate,
        @Query("after_date") Long afterDate
    );

}
