/*
 * Carries the outcome of a regulation check as a Gson model: regulation type, result type, an
 * optional PSD2 result and a timestamp. Instances come either from Gson reading JSON or from the
 * nested Builder, which takes the three required values up front and the PSD2 part through an
 * optional setter. The constructor is private, so in code the Builder is the only way to make one,
 * and no field is changed after construction.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ## JSON without namespace ##
 * <pre><code>
 * {
 *   "type": RegulationType (REQUIRED),
 *   "result": ComplianceResultType (REQUIRED),
 *   "psd2": {
 *     "scaAuthorizationCode": "String"
 *     "consent": {},
 *     "scaExemptionReasons": "List&lt;Psd2ScaExemptionType&gt;",
 *     "failureCodes": "List&lt;Psd2FailureCode&gt;"
 *   },
 *   "timestamp": long (REQUIRED)
 * }
 * </code></pre>
 */
public class ComplianceResult implements JsonModel {

    @SerializedName("type")
    @Expose
    @NonNull
    private RegulationType mRegulationType;

    @SerializedName("result")
    @Expose
    @NonNull
    private ComplianceResultType mComplianceResultType;

    /**
     * The only field without NonNull: it stays null when Builder.setPsd2Result is never called,
     * and with Gson's default settings a null field is left out of the written JSON, so the "psd2"
     * key then does not appear.
     */
    @SerializedName("psd2")
    @Expose
    private Psd2Result mPsd2Result;

    @SerializedName("timestamp")
    @Expose
    @NonNull
    private long mTimestamp;

    private ComplianceResult(@NonNull RegulationType regulationType, @NonNull ComplianceResultType complianceResultType, Psd2Result psd2Result, @NonNull long timestamp) {
        mRegulationType = regulationType;
        mComplianceResultType = complianceResultType;
        mPsd2Result = psd2Result;
        mTimestamp = timestamp;
    }

    @NonNull
    public ComplianceResultType getComplianceResultType() {
        return mComplianceResultType;
    }

    public Psd2Result getPsd2Result() {
        return mPsd2Result;
    }

    @NonNull
    public RegulationType getRegulationType() {
        return mRegulationType;
    }

    @NonNull
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Builder for {@link ComplianceResult}.
     */
    public static final class Builder {
        private RegulationType mRegulationType;
        private ComplianceResultType mComplianceResultType;
        private Psd2Result mPsd2Result;
        private long mTimestamp;

        public Builder(@NonNull RegulationType regulationType,@NonNull ComplianceResultType complianceResultType,@NonNull long timestamp) {
            mRegulationType = regulationType;
            mComplianceResultType = complianceResultType;
            mTimestamp = timestamp;
        }

        /**
         * Can be called more than once; each call makes a new result from the builder's current
         * values, so a later setPsd2Result call does not alter results already built.
         */
        public final ComplianceResult build() {
            return new ComplianceResult(mRegulationType, mComplianceResultType, mPsd2Result, mTimestamp);
        }

        public final Builder setPsd2Result(@NonNull Psd2Result psd2Result){
            this.mPsd2Result = psd2Result;
            return this;
        }
    }
}
