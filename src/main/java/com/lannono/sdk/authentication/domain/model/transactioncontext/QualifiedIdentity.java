/*
 * Pairs an id with the namespace it is qualified by; both strings are set once in the constructor
 * and only read through getters afterwards.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * equals and hashCode are inherited from Object, so two instances holding equal strings are still
 * different map keys.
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
}
