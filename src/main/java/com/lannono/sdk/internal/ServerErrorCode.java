package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.activation.data.model.FieldType;
import com.lannono.sdk.activation.data.model.VerificationStatus;
import com.lannono.sdk.common.data.network.model.JsonModel;

public class ServerErrorCode implements JsonModel {
    @km.a_2
    @km.c_2("value")
    @NonNull
    private String value;

    @km.a_2
    @km.c_2("primary")
    private boolean primary;

    @km.a_2
    @km.c_2("verificationStatus")
    private VerificationStatus verificationStatus;

    @km.a_2
    @km.c_2("type")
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
