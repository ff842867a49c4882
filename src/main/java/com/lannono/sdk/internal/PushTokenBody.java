package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * Request model holding one push token, fixed at construction.
 */
public class PushTokenBody implements JsonModel {

    @NonNull
    @km.a_2
    @km.c_2("pushToken")
    private final String pushToken;

    public PushTokenBody(@NonNull String pushToken) {
        this.pushToken = pushToken;
    }
}
