/*
 * A JSON model of one contact value with its field type, primary flag and verification status,
 * serialized by Gson through the @Expose and @SerializedName fields. The constructor fills in
 * defaults, and setters then change any field. equals and hashCode compare all four fields.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import com.lannono.sdk.activation.data.model.FieldType;
import com.lannono.sdk.activation.data.model.VerificationStatus;
import com.lannono.sdk.common.data.network.model.JsonModel;

public class ContactAttribute implements JsonModel {
    @Expose
    @SerializedName("type")
    private FieldType type;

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

    public void setType(FieldType type) {
        this.type = type;
    }

    public void setValue(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setVerificationStatus(VerificationStatus verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    /**
     * Only the value is required; the other three fields start as personal, not primary and not
     * requiring verification, so two unchanged attributes with the same value are equal.
     */
    public ContactAttribute(@NonNull String value) {
        this.value = value;
        primary = false;
        verificationStatus = VerificationStatus.NOT_REQUIRED;
        type = FieldType.PERSONAL;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContactAttribute that = (ContactAttribute) o;
        if (primary != that.primary) return false;
        // value is dereferenced without a null check, relying on its @NonNull contract; type and
        // verificationStatus are enums compared by identity, so two nulls match.
        if (!value.equals(that.value)) return false;
        if (type != that.type) return false;
        return verificationStatus == that.verificationStatus;
    }

    public FieldType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = value.hashCode();
        // A null type or status hashes to 0, which keeps hashCode in line with equals, where two
        // null enums compare equal.
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (primary ? 1 : 0);
        result = 31 * result + (verificationStatus != null ? verificationStatus.hashCode() : 0);
        return result;
    }

    public VerificationStatus getVerificationStatus() {
        return verificationStatus;
    }
}
