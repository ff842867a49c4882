/*
 * Retrofit declarations of the session calls; each path is relative to the client's base URL.
 * revoke answers with one string, listSessions streams strings, and requestToken and fetchStatus
 * only complete or fail.
 */
package com.lannono.sdk.internal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The session API of an authenticator.
 */
public interface SessionApi {
    /**
     * The session id fills the path segment, while the handle goes into the query string.
     */
    @DELETE("mo/v1/sessions/{sessionId}")
    Single<String> revoke(@Query("handle") String handle, @Path("sessionId") String sessionId);

    @POST("mo/v1/sessions/token")
    Completable requestToken(@Query("authenticatorId") int authenticatorId, @Query("accountId") String accountId);

    @GET("mo/v1/sessions")
    Observable<String> listSessions(@Query("authenticatorId") int authenticatorId, @Query("handle") String handle);

    @GET("mo/v1/sessions/status")
    Completable fetchStatus(@Query("authenticatorId") int authenticatorId, @Query("handle") String handle);
}
