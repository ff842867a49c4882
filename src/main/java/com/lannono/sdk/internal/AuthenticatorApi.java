/*
 * Retrofit declaration of a GET call that lists the authenticators for a subscriber, sent in the
 * X-Callsign-SubscriberId header, returned as an RxJava Single.
 */
package com.lannono.sdk.internal;

import retrofit2.http.GET;
import retrofit2.http.Header;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;

import java.util.List;

import io.reactivex.Single;

public interface AuthenticatorApi {
    @GET("mo/v1/authenticator")
    Single<TransactionResponse<List<Authenticator>>> getAuthenticators(@Header("X-Callsign-SubscriberId") String subscriberId);
}
