/*
 * Gson model of a subscriber, read from and written to the JSON keys "id" and "userName"; a field
 * stays null when its key is absent.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * A subscriber as the gateway keeps it.
 */
public final class Subscriber implements JsonModel {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("userName")
    public String userName;
}
