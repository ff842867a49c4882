package com.lannono.sdk.internal;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The gateway's transaction call, its reply read raw. */
public interface GenericApiService {
    @POST("mo/v1/mtg")
    Single<ResponseBody> post(@Body ApiRequest request);
}
