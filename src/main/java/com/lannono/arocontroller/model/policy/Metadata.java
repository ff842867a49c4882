package com.lannono.arocontroller.model.policy;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Metadata implements JsonModel {

    /**
     * Marked transient and has no JSON key. It stays null until setUnifiedUserId is called, since
     * neither constructor sets it.
     */
    private transient String mUnifiedUserId = null;

    @Expose
    @SerializedName("additionalContext")
    private Map<String, String> mAdditionalContext;

    @NonNull
    private String mTransactionType = "REPORTING";

    @Expose
    @SerializedName("additionalMetadata")
    private Map<String, String> mAdditionalMetadata;

    @Expose
    @SerializedName("externalSessionId")
    private String mExternalSessionId;

    @Expose
    @SerializedName("tenantId")
    private String mTenantId;

    /**
     * A primitive long, so an instance built with the no-arg constructor reports 0 rather than
     * null when no time was given.
     */
    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    @Expose
    @SerializedName("transactionId")
    private String mTransactionId;

    @Expose
    @SerializedName("userId")
    private String mUserId;

    /**
     * Leaves every reference field null except mTransactionType ("REPORTING"), and leaves
     * mTimestamp at 0.
     */
    public Metadata() {}

    /**
     * Does not touch mAdditionalContext, mUnifiedUserId or mTransactionType. The map is stored by
     * reference, so later changes the caller makes to it show through this object.
     */
    public Metadata(String tenantId,
                    String userId,
                    String transactionId,
                    String externalSessionId,
                    Map<String, String> additionalMetadata,
                    long timestamp) {
        mTenantId = tenantId;
        mUserId = userId;
        mTransactionId = transactionId;
        mExternalSessionId = externalSessionId;
        mAdditionalMetadata = additionalMetadata;
        mTimestamp = timestamp;
    }

    /**
     * @return Map<String, String> {@link Metadata#mAdditionalContext}
     */
    public Map<String, String> getAdditionalContext() {
        // No constructor or setter here assigns this field, so it is null unless it is filled in
        // some other way.
        return mAdditionalContext;
    }

    /**
     * @return Map<String, String> {@link Metadata#mAdditionalMetadata}
     */
    public Map<String, String> getAdditionalMetadata() {
        return mAdditionalMetadata;
    }

    /**
     * @return {@link Metadata#mExternalSessionId}
     */
    public String getExternalSessionId() {
        return mExternalSessionId;
    }

    /**
     * @return {@link Metadata#mTenantId}
     */
    public String getTenantId() {
        return mTenantId;
    }

    /**
     * @return {@link Metadata#mTimestamp}
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * @return {@link Metadata#mTransactionId}
     */
    public String getTransactionId() {
        return mTransactionId;
    }

    /**
     * @return {@link Metadata#mTransactionType}
     */
    @NonNull
    public String getTransactionType() {
        return mTransactionType;
    }

    /**
     * @return {@link Metadata#mUnifiedUserId}
     */
    public String getUnifiedUserId() {
        return mUnifiedUserId;
    }

    /**
     * @return {@link Metadata#mUserId}
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Sets a map of additional metadata.
     *
     * @param additionalMetadata A map containing the additional metadata.
     */
    public void setAdditionalMetadata(Map<String, String> additionalMetadata) {
        // Stores the caller's map itself, not a copy. Null is accepted.
        mAdditionalMetadata = additionalMetadata;
    }

    /**
     * Sets the external session identifier.
     *
     * @param externalSessionId Session id
     */
    public void setExternalSessionId(String externalSessionId) {
        this.mExternalSessionId = externalSessionId;
    }

    /**
     * Sets the tenant id the user belongs to
     *
     * @param tenantId Tenant id
     */
    public void setTenantId(String tenantId) {
        this.mTenantId = tenantId;
    }

    /**
     * Sets the identifier of the transaction.
     *
     * @param transactionId Unique Transaction Id
     */
    public void setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
    }

    /**
     * Sets the type of transaction. The default is {@code REPORTING}.
     *
     * @param transactionType Transaction Type
     */
    public void setTransactionType(@NonNull String transactionType) {
        // Must not be null, because getTransactionType promises a non-null value.
        this.mTransactionType = transactionType;
    }

    /**
     * Sets the unified user id.
     *
     * @param unifiedUserId unified user id
     */
    public void setUnifiedUserId(String unifiedUserId) {
        this.mUnifiedUserId = unifiedUserId;
    }

    /**
     * Sets the user id of the current user
     *
     * @param userId User ID
     */
    public void setUserId(String userId) {
        this.mUserId = userId;
    }
}
