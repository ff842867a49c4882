package com.lannono.sdk.internal;

import com.google.gson.Gson;

/**
 * Reads the gateway's JSON with the SDK's Gson, decrypting what is protected.
 */
public final class GsonApiClient {
    private final Gson gson;
    private final Decryptor decryptor;

    public GsonApiClient(Gson gson, Decryptor decryptor) {
        this.gson = gson;
        this.decryptor = decryptor;
    }

    public <T> T read(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
