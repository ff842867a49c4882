package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * The body of a subscriber registration or bind: who the subscriber is.
 */
public final class SubscriberData implements JsonModel {
    @Expose
    @SerializedName("userName")
    public String userName;
}
