package com.lannono.sdk.authentication.domain.model.transactioncontext;

import androidx.annotation.NonNull;

import km.a_2;
import km.c_2;

/**
 * Node in a chain of values, each optionally refining its parent through subType. Unlike the other
 * models here, it does not implement JsonModel.
 */
public class Hierarchy {

    @a_2 @c_2("value") @NonNull private String mValue;
    /**
     * Null ends the chain. The chain is never checked for cycles.
     */
    @a_2 @c_2("subType") private Hierarchy mSubType;

    public Hierarchy(@NonNull String value, Hierarchy hierarchy) {
        mValue = value;
        mSubType = hierarchy;
    }

    public Hierarchy getSubType() {
        return mSubType;
    }

    @NonNull
    public String getValue() {
        return mValue;
    }
}
