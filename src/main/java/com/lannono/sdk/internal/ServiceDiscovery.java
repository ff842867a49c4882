/*
 * Holds the discovery reply's fields, each of which may be absent, so every getter may return null
 * and the caller decides what to do then.
 */
package com.lannono.sdk.internal;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

/**
 * Service-discovery reply for an SDN: the gateway to use, its TLS pins and call timeout.
 */
public final class ServiceDiscovery implements JsonModel {
    @Expose
    @SerializedName("endpoint")
    @Nullable
    private String endpoint;

    @Expose
    @SerializedName("pinningCertHashes")
    @Nullable
    private List<String> pinningCertHashes;

    /**
     * Boxed, so a missing callTimeout reads as null rather than 0.
     */
    @Expose
    @SerializedName("callTimeout")
    @Nullable
    private Integer callTimeout;

    @Nullable
    public String getEndpoint() {
        return endpoint;
    }

    @Nullable
    public List<String> getPinningCertHashes() {
        // Returns the list itself rather than a copy, so a caller's changes show here.
        return pinningCertHashes;
    }

    @Nullable
    public Integer getCallTimeout() {
        return callTimeout;
    }
}
