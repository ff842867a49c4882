/*
 * Holds one regulation requirement as a Gson model: a regulation type plus a PSD2 block, whose
 * consent object nests a Consent. Both values are set only by the constructor and read back
 * unchanged by the getters, since the class has no setters.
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
 *   "psd2Requirement": {
 *     "consent": { }
 *   }
 * }
 * </code></pre>
 */
public class ComplianceRequirement implements JsonModel {

    @SerializedName("type")
    @Expose
    @NonNull
    private RegulationType mRegulationType;

    @SerializedName("psd2Requirement")
    @Expose
    @NonNull
    private Psd2Requirement mPsd2Requirement;

    /**
     * Neither argument is checked here; NonNull is an annotation for lint, so a null passed in is
     * stored and later returned by a NonNull getter.
     */
    public ComplianceRequirement(@NonNull RegulationType regulationType, @NonNull Psd2Requirement psd2Requirement) {
        mRegulationType = regulationType;
        mPsd2Requirement = psd2Requirement;
    }

    @NonNull
    public Psd2Requirement getPsd2Requirement() {
        return mPsd2Requirement;
    }

    @NonNull
    public RegulationType getRegulationType() {
        return mRegulationType;
    }

}
