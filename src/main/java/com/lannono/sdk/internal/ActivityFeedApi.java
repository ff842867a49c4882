package com.lannono.sdk.internal;

import a50.f_2;
import a50.i_2;
import a50.t_2;

import com.lannono.sdk.activityfeed.data.model.ActivityResponse;

import vw.l_2;

public interface ActivityFeedApi {
    @f_2("mo/v1/activity")
    l_2<ApiResponse<ActivityResponse>> getActivity(
        @i_2("X-Callsign-SubscriberId") String token,
        @t_2("limit") Integer limit,
        @t_2("before_date") Long beforeDate,
        @t_2("after_date") Long afterDate
    );

}
