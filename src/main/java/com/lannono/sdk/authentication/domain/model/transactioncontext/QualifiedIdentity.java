package com.lannono.sdk.authentication.domain.model.transactioncontext;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import km.a_2;
import km.c_2;

/**
 * Used as a map key in UserIdentity. It does not override equals or hashCode, so two instances
 * with the same namespace and id are still different keys.
 */
public class QualifiedIdentity implements JsonModel {
    @a_2 @c_2("namespace") @NonNull private String mNamespace;
    @a_2 @c_2("id") @NonNull private String mId;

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
