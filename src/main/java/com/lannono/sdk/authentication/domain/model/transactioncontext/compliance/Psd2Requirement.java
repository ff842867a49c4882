/*
 * Wraps the single consent that a PSD2 requirement carries, as a Gson model nested under
 * "psd2Requirement" in ComplianceRequirement; the consent is set once by the constructor and only
 * read afterwards.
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
 *   "consent": { }
 * }
 * </code></pre>
 */
public class Psd2Requirement implements JsonModel {

    @SerializedName("consent")
    @Expose
    @NonNull
    private Consent mConsent;

    public Psd2Requirement(@NonNull Consent consent) {
        mConsent = consent;
    }

    @NonNull
    public Consent getConsent() {
        return mConsent;
    }

}
