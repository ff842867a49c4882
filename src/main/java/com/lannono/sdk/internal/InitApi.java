package com.lannono.sdk.internal;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The gateway's service configuration for a client id.
 */
public interface InitApi {
    @POST("mo/v1/init")
    Single<ApiResponse<InitResponse>> getConfiguration(@Body ApiRequest<InitBody> body);
}
