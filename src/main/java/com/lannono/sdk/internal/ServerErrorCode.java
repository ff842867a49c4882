/*
 * Holds a required string value together with a primary flag, a verification status and a field
 * type, each bound to a fixed JSON key for Gson. The constructor fills in defaults, so a new entry
 * is non-primary, NOT_REQUIRED and PERSONAL until the setters change it.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.activation.data.model.FieldType;
import com.lannono.sdk.activation.data.model.VerificationStatus;
import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerErrorCode implements JsonModel {
    @Expose
    @SerializedName("value")
    @NonNull
    private String value;

    @Expose
    @SerializedName("primary")
    private boolean primary;

    @Expose
    @SerializedName("verificationStatus")
    private VerificationStatus verificationStatus;

    @Expose
    @SerializedName("type")
    private FieldType type;

    public boolean isPrimary() {
        return primary;
    }

    public void setValue(@NonNull String value) {
        this.value = value;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setVerificationStatus(VerificationStatus verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public FieldType getType() {
        return type;
    }

    public VerificationStatus getVerificationStatus() {
        return verificationStatus;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    /**
     * `value` is the only required input; the other three fields get their defaults here and not
     * from JSON.
     */
    public ServerErrorCode(@NonNull String value) {
        this.value = value;
        primary = false;
        verificationStatus = VerificationStatus.NOT_REQUIRED;
        type = FieldType.PERSONAL;
    }

    @NonNull
    public String getValue() {
        return value;
    }
}
