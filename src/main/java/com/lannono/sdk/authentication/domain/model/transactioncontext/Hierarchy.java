/*
 * Represents a path of levels as a linked chain, where each instance holds one value and points to
 * the next, deeper level.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hierarchy {

    @Expose @SerializedName("value") @NonNull private String mValue;
    /**
     * Null ends the chain, and nothing changes either field after the constructor sets it.
     */
    @Expose @SerializedName("subType") private Hierarchy mSubType;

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
