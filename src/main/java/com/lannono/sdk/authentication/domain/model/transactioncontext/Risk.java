/*
 * Carries a risk assessment as a score, a result string, a list of codes, boolean flags, extra
 * string entries, metadata and a timestamp, each written under the JSON key in its
 * @SerializedName. Instances come only from the nested Builder, whose setters chain. The codes
 * list can be filled one entry at a time with addCodes or replaced whole with setCodes, and the
 * order of those calls matters.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import com.lannono.arocontroller.model.policy.Metadata;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Risk implements JsonModel {

    @Expose @SerializedName("metadata") private Metadata mMetadata;
    @Expose @SerializedName("score") private double mScore;
    @Expose @SerializedName("result") private String mResult;
    @Expose @SerializedName("codes") private List<String> mCodes;
    @Expose @SerializedName("flags") private Map<String, Boolean> mFlags;

    @Expose @SerializedName("additionalRiskContext") private Map<String, String> mAdditionalRiskContext;
    @Expose @SerializedName("timestamp") private long mTimestamp;

    private Risk(Metadata metadata, double score,
                 String result, List<String> codes,
                 Map<String, Boolean> flags, Map<String, String> additionalRiskContext, long timestamp) {
        mMetadata = metadata;
        mScore = score;
        mResult = result;
        // The list and both maps are kept by reference, so the Risk sees later changes made
        // through the builder or the caller.
        mCodes = codes;
        mFlags = flags;
        mAdditionalRiskContext = additionalRiskContext;
        mTimestamp = timestamp;
    }

    public Map<String, String> getAdditionalRiskContext() {
        return mAdditionalRiskContext;
    }

    public List<String> getCodes() {
        return mCodes;
    }

    public Map<String, Boolean> getFlags() {
        return mFlags;
    }

    public Metadata getMetadata() {
        return mMetadata;
    }

    public String getResult() {
        return mResult;
    }

    public double getScore() {
        return mScore;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public static final class Builder {
        private Metadata mMetadata;
        private double mScore;
        private String mResult;
        /**
         * Starts as an empty list so addCodes can be called without setCodes first, and a Risk
         * built with no codes gets an empty list rather than null.
         */
        private List<String> mCodes = new ArrayList<>();

        private Map<String, Boolean> mFlags;

        private Map<String, String> mAdditionalRiskContext;
        private long mTimestamp;

        /**
         * Appends to whatever list mCodes holds at that moment. After setCodes, that is the
         * caller's own list, and an unmodifiable one makes add throw
         * UnsupportedOperationException.
         */
        public final Builder addCodes(String code) {
            this.mCodes.add(code); return this;
        }

        /**
         * Hands over the builder's own codes list. For example, addCodes("a"), then build() giving
         * r, then addCodes("b") leaves r.getCodes() as [a, b]. Score and timestamp left unset
         * arrive as 0.
         */
        public final Risk build() {
            return new Risk(mMetadata, mScore, mResult, mCodes, mFlags, mAdditionalRiskContext, mTimestamp);
        }

        public final Builder setAdditionalRiskContext(Map<String, String> additionalRiskContext) {
            mAdditionalRiskContext = additionalRiskContext; return this;
        }

        /**
         * Replaces the list wholesale, so codes added earlier are dropped; passing null makes any
         * later addCodes throw NullPointerException.
         */
        public final Builder setCodes(List<String> codes) {
            mCodes = codes; return this;
        }

        public final Builder setFlags(Map<String, Boolean> flags) {
            mFlags = flags; return this;
        }

        public final Builder setMetadata(Metadata metadata) {
            mMetadata = metadata; return this;
        }

        public final Builder setResult(String result) {
            mResult = result; return this;
        }

        public final Builder setScore(double score) {
            mScore = score; return this;
        }

        public final Builder setTimestamp(long timestamp) {
            mTimestamp = timestamp; return this;
        }
    }
}
