/*
 * Carries a collection configuration that Gson maps to and from JSON: collection settings, tenant,
 * SDK and platform identifiers, and an app key. Instances come from Gson through the no-argument
 * constructor, or from the constructors that build or accept a CollectionSettings.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import com.google.gson.annotations.SerializedName;

public class OpenIdResult implements JsonModel {
    private String appKey;
    @SerializedName("collectionSettings")
    private CollectionSettings collectionSettings;
    @SerializedName("sdkId")
    private String sdkId;
    @SerializedName("platform")
    private String platform;
    @SerializedName("tenantId")
    private String tenantId;

    /**
     * Gson can use this constructor; the fields stay null until they are filled from JSON.
     */
    public OpenIdResult() {
    }

    public String getTenantId() {
        return this.tenantId;
    }

    /**
     * Builds the nested CollectionSettings from enabled, stepSize and interpolator. sdkId and
     * platform stay null.
     */
    public OpenIdResult(boolean enabled, String tenantId, String appKey, float stepSize, LocationSettings interpolator) {
        this.tenantId = tenantId;
        this.appKey = appKey;
        this.collectionSettings = new CollectionSettings(enabled, stepSize, interpolator);
    }

    /**
     * Besides the five-argument constructor and Gson, this is the only way to set appKey; the
     * one-argument constructor leaves it null.
     */
    public void setAppKey(@NonNull String appKey) {
        this.appKey = appKey;
    }

    /**
     * Sets only the settings, so every identifier and the app key stay null.
     */
    public OpenIdResult(@NonNull CollectionSettings collectionSettings) {
        this.collectionSettings = collectionSettings;
    }

    public CollectionSettings getCollectionSettings() {
        return this.collectionSettings;
    }

    public String getSdkId() {
        return this.sdkId;
    }

    @Override
    @NonNull
    public String toString() {
        // The output is labelled CollectionConfig and leaves out appKey. Null fields print as
        // null.
        StringBuilder sb = new StringBuilder("CollectionConfig{");
        sb.append("mCollectionSettings=");
        sb.append(this.collectionSettings);
        sb.append(", mPlatform='");
        sb.append(this.platform);
        sb.append('\'');
        sb.append("");
        sb.append(this.sdkId);
        sb.append('\'');
        sb.append(", mTenantId='");
        sb.append(this.tenantId);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getAppKey() {
        return this.appKey;
    }
}
