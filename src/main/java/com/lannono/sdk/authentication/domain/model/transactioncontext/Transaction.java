/*
 * Describes a transaction by classifying it along several axes (type, channel, brand, service,
 * segment), each given as a Hierarchy chain. It also holds a list of tags, extra string entries
 * and a required timestamp, serialized under the JSON keys in @SerializedName. The nested Builder
 * takes the timestamp in its constructor and the optional parts through chained setters. build
 * then passes them all to the private constructor.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction implements JsonModel {

    /**
     * A chained Hierarchy lets one axis carry several levels. For example, new
     * Hierarchy("payment", new Hierarchy("transfer", null)) serializes as
     * {"value":"payment","subType":{"value":"transfer"}}, since Gson skips null fields by default.
     */
    @Expose @SerializedName("type") private Hierarchy mType;
    @Expose @SerializedName("transactionTags") private List<String> mTransactionTags;
    @Expose @SerializedName("channel") private Hierarchy mChannel;
    @Expose @SerializedName("brand") private Hierarchy mBrand;
    @Expose @SerializedName("service") private Hierarchy mService;
    @Expose @SerializedName("segment") private Hierarchy mSegment;

    @Expose @SerializedName("additionalTransactionInformation") private Map<String, String> mAdditionalTransactionInformation;
    /**
     * A primitive long, so it always holds a number and is never null.
     */
    @Expose @SerializedName("timestamp") @NonNull private long mTimestamp;

    /**
     * Private, so instances outside this class are made through Builder.build.
     */
    private Transaction(Hierarchy type, List<String> transactionTags,
                        Hierarchy channel, Hierarchy brand,
                        Hierarchy service, Hierarchy segment,
                        Map<String, String> additionalTransactionInformation,
                        @NonNull long timestamp) {
        mType = type;
        mTransactionTags = transactionTags;
        mChannel = channel;
        mBrand = brand;
        mService = service;
        mSegment = segment;
        mAdditionalTransactionInformation = additionalTransactionInformation;
        mTimestamp = timestamp;
    }

    public Map<String, String> getAdditionalTransactionInformation() {
        return mAdditionalTransactionInformation;
    }

    public Hierarchy getBrand() {
        return mBrand;
    }

    public Hierarchy getChannel() {
        return mChannel;
    }

    public Hierarchy getSegment() {
        return mSegment;
    }

    public Hierarchy getService() {
        return mService;
    }

    @NonNull
    public long getTimestamp() {
        return mTimestamp;
    }

    public List<String> getTransactionTags() {
        return mTransactionTags;
    }

    public Hierarchy getType() {
        return mType;
    }

    /**
     * Every field except mTimestamp stays null until its setter is called, and build passes those
     * nulls through unchanged.
     */
    public static final class Builder {
        private Hierarchy mType;
        private List<String> mTransactionTags;
        private Hierarchy mChannel;
        private Hierarchy mBrand;
        private Hierarchy mService;
        private Hierarchy mSegment;
        private Map<String, String> mAdditionalTransactionInformation;
        private long mTimestamp;

        /**
         * Taking the timestamp here means a Transaction cannot be built without choosing one,
         * unlike Location and Risk, whose timestamp silently stays 0 when its setter is skipped.
         */
        public Builder(@NonNull long timestamp) {
            mTimestamp = timestamp;
        }

        /**
         * Each call creates a new Transaction from the current values. Repeated builds share the
         * same list, map and Hierarchy instances, because none are copied.
         */
        public final Transaction build() {
            return new Transaction(mType, mTransactionTags, mChannel, mBrand, mService, mSegment, mAdditionalTransactionInformation, mTimestamp);
        }

        public final Builder setAdditionalTransactionInformation(Map<String, String> additionalTransactionInformation) {
            mAdditionalTransactionInformation = additionalTransactionInformation; return this;
        }

        public final Builder setBrand(Hierarchy brand) {
            mBrand = brand; return this;
        }

        public final Builder setChannel(Hierarchy channel) {
            mChannel = channel; return this;
        }

        public final Builder setSegment(Hierarchy segment) {
            mSegment = segment; return this;
        }

        public final Builder setService(Hierarchy service) {
            mService = service; return this;
        }

        /**
         * The list is stored by reference, so later edits by the caller show up in every
         * Transaction built from this builder.
         */
        public final Builder setTransactionTags(List<String> transactionTags) {
            mTransactionTags = transactionTags; return this;
        }

        public final Builder setType(Hierarchy type) {
            mType = type; return this;
        }
    }
}
