/*
 * Request body carrying a single push token, serialised by Gson under the key pushToken; the value
 * is fixed at construction.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushTokenBody implements JsonModel {

    @NonNull
    @Expose
    @SerializedName("pushToken")
    private final String pushToken;

    public PushTokenBody(@NonNull String pushToken) {
        this.pushToken = pushToken;
    }
}
