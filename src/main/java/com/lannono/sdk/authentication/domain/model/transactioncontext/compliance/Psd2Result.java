/*
 * Records what a PSD2 check produced as a Gson model: an optional SCA authorization code, the
 * consent it applied to, and lists of exemption reasons and failure codes. The Builder requires
 * the consent up front; the two lists can be grown one item at a time with the add methods or
 * replaced whole with the set methods. ComplianceResult holds an instance under its "psd2" key.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ## JSON without namespace ##
 * <pre><code>
 * {
 *   "scaAuthorizationCode": "String",
 *   "consent": {},
 *   "scaExemptionReasons": "List&lt;Psd2ScaExemptionType&gt;",
 *   "failureCodes": "List&lt;Psd2FailureCode&gt;"
 * }
 * </code></pre>
 */
public class Psd2Result implements JsonModel {

    @SerializedName("scaAuthorizationCode")
    @Expose
    private String mScaAuthorizationCode;

    @SerializedName("consent")
    @Expose
    @NonNull
    private Consent mConsent;

    @SerializedName("scaExemptionReasons")
    @Expose
    private List<Psd2ScaExemptionType> mScaExemptionReasons;

    @SerializedName("failureCodes")
    @Expose
    private List<Psd2FailureCode> mFailureCode;

    private Psd2Result(String scaAuthorizationCode, @NonNull Consent consent, List<Psd2ScaExemptionType> scaExemptionReasons, List<Psd2FailureCode> failureCode) {
        mScaAuthorizationCode = scaAuthorizationCode;
        mConsent = consent;
        mScaExemptionReasons = scaExemptionReasons;
        mFailureCode = failureCode;
    }

    @NonNull
    public Consent getConsent() {
        return mConsent;
    }

    public List<Psd2FailureCode> getFailureCode() {
        return mFailureCode;
    }

    public String getScaAuthorizationCode() {
        return mScaAuthorizationCode;
    }

    public List<Psd2ScaExemptionType> getScaExemptionReasons() {
        return mScaExemptionReasons;
    }

    /**
     * Builder for {@link Psd2Result}.
     */
    public static final class Builder {
        private final Consent mConsent;
        private String mScaAuthorizationCode;
        /**
         * Both lists start empty rather than null, so a result built without any add or set call
         * returns empty lists from its getters and serializes them as empty arrays.
         */
        private List<Psd2ScaExemptionType> mScaExemptionReasons = new ArrayList<>();
        private List<Psd2FailureCode> mFailureCode = new ArrayList<>();

        public Builder(@NonNull Consent consent) {
            mConsent = consent;
        }

        /**
         * Adds to whatever list is current, which after setFailureCode is the caller's own list; a
         * null list set earlier makes this throw NullPointerException, and an unmodifiable one
         * makes it throw UnsupportedOperationException.
         */
        public final Builder addFailureCode(Psd2FailureCode failureCode){
            mFailureCode.add(failureCode);
            return this;
        }

        public final Builder addScaExemptionReason(Psd2ScaExemptionType scaExemptionReason){
            mScaExemptionReasons.add(scaExemptionReason);
            return this;
        }

        /**
         * The lists are handed over by reference, so add calls made on this builder after build
         * also change the lists of results already built.
         */
        public final Psd2Result build() {
            return new Psd2Result(mScaAuthorizationCode, mConsent, mScaExemptionReasons, mFailureCode);
        }

        public final Builder setFailureCode(List<Psd2FailureCode> failureCode) {
            mFailureCode = failureCode;
            return this;
        }

        public final Builder setScaAuthorizationCode(String scaAuthorizationCode) {
            mScaAuthorizationCode = scaAuthorizationCode;
            return this;
        }

        public final Builder setScaExemptionReasons(List<Psd2ScaExemptionType> scaExemptionReasons) {
            mScaExemptionReasons = scaExemptionReasons;
            return this;
        }
    }
}
