/*
 * Snapshot of SDK settings taken from a Configuration and read or written through Gson under the
 * hyphenated names. The older single pinning hash is set to a marker, so the pinning hashes come
 * only from an index-keyed map. Equality and hashCode look only at the normalized gateway URL,
 * organization id and SDK key.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.lannono.sdk.initialization.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SdkSettings implements JsonModel {

    /**
     * Marks the single-hash field as empty; getPinningHashes leaves this value out.
     */
    private static final String NO_HASH_MARKER = "deprecated";

    @Expose
    @SerializedName("gateway-url")
    private final String gatewayUrl;

    @Expose
    @SerializedName("tls-pinning-hash")
    private final String tlsPinningHash;

    @Expose
    @SerializedName("tls-pinning-hash-array")
    private final Map<Integer, String> tlsPinningHashes;

    @Expose
    @SerializedName("org-id")
    private final String organizationId;

    @Expose
    @SerializedName("sdk-key")
    private final String sdkKey;

    @Expose
    @SerializedName("pin-length")
    private final int pinLength;

    @Expose
    @SerializedName("include-user-identifier-in-results")
    private final int includeUserIdInResults;

    @Expose
    @SerializedName("call-timeout-duration")
    private final int callTimeoutDuration;

    /**
     * Keys are list positions, so ["a","b"] becomes {0:"a", 1:"b"}, and an empty list gives an
     * empty map.
     */
    @NonNull
    private Map<Integer, String> toPinningMap(@NonNull List<String> pinningHashes) {
        final Map<Integer, String> map = new HashMap<>();
        for (int i = 0; i < pinningHashes.size(); i++) map.put(i, pinningHashes.get(i));
        return map;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public SdkSettings(@NonNull Configuration configuration) {
        this.gatewayUrl = configuration.getEndpoint();
        // Always the marker when built from a Configuration. Only a deserialized instance can
        // carry a real single hash here.
        this.tlsPinningHash = NO_HASH_MARKER;
        this.tlsPinningHashes = toPinningMap(configuration.getPinningCertHashes());
        this.organizationId = configuration.getOrganizationId();
        this.sdkKey = configuration.getSdkKey();
        this.pinLength = configuration.getPinLength();
        this.includeUserIdInResults = configuration.getIncludeUserIdInResultsFlag();
        this.callTimeoutDuration = configuration.getCallTimeout();
    }

    public int getPinLength() {
        return pinLength;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SdkSettings that = (SdkSettings) o;
        // URLs are compared after normalization, and pin length, timeout, flag and hashes are
        // ignored. Two settings that differ only in those fields are therefore equal.
        return Objects.equals(UrlNormalizer.normalize(gatewayUrl), UrlNormalizer.normalize(that.gatewayUrl)) &&
                Objects.equals(getOrganizationId(), that.getOrganizationId()) &&
                Objects.equals(getSdkKey(), that.getSdkKey());
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values equals compares, so equal settings hash alike.
        return Objects.hash(UrlNormalizer.normalize(gatewayUrl), getOrganizationId(), getSdkKey());
    }

    @NonNull
    public List<String> getPinningHashes() {
        // Builds a new list on each call: the single hash first unless it is the marker, then the
        // map's values in the map's own iteration order.
        List<String> pinningHashes = new ArrayList<>();
        if (!Objects.equals(tlsPinningHash, NO_HASH_MARKER)) pinningHashes.add(tlsPinningHash);
        // The map can be null when deserialized JSON lacks the array.
        if (tlsPinningHashes != null) pinningHashes.addAll(tlsPinningHashes.values());
        return pinningHashes;
    }

    public boolean hasPinningHashes() {
        // Builds the full list just to test whether it is empty.
        return !getPinningHashes().isEmpty();
    }

    public int getCallTimeout() {
        return callTimeoutDuration;
    }

    public int getIncludeUserIdInResults() {
        return includeUserIdInResults;
    }
}
