package com.lannono.sdk.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

/**
 * The gateway's bare-JSON calls, each reply read as text. The first commit names no paths: the POST is the
 * transaction call, the PUT the push token's. A GET carries no body, so its JSON object's members go as query
 * parameters (here the service discovery's).
 */
public interface JsonRequestApi {
    @POST("mo/v1/mtg")
    Single<String> post(@Body JsonElement body);

    @PUT("mo/v1/push/token")
    Single<String> put(@Body JsonElement body);

    @GET("mo/v1/service-discovery/")
    Single<String> get(@QueryMap Map<String, String> query);

    default Single<String> get(JsonElement body) {
        Map<String, String> query = new LinkedHashMap<>();
        JsonObject object = body.getAsJsonObject();
        for (String name : object.keySet()) {
            query.put(name, object.get(name).getAsString());
        }
        return get(query);
    }
}
