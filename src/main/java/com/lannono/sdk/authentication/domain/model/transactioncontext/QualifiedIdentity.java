package com.lannono.sdk.authentication.domain.model.transactioncontext;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Used as a map key in UserIdentity. It compares by namespace and id, so two instances
 * with the same namespace and id are the same key.
 */
public class QualifiedIdentity implements JsonModel {
    @Expose @SerializedName("namespace") @NonNull private String mNamespace;
    @Expose @SerializedName("id") @NonNull private String mId;

    public QualifiedIdentity(@NonNull String namespace, @NonNull String id) {
        mNamespace = namespace;
        mId = id;
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @NonNull
    public String getNamespace() {
        return mNamespace;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QualifiedIdentity other = (QualifiedIdentity) o;
        return mNamespace.equals(other.mNamespace) && mId.equals(other.mId);
    }

    @Override
    public int hashCode() {
        return 31 * mNamespace.hashCode() + mId.hashCode();
    }
}
