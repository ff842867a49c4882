/*
 * Describes a consent as a Gson model: an entity and a consent type, both required by the
 * Builder's constructor, plus an optional string-to-string target map set through the Builder.
 * Instances are made only through the Builder or by Gson, and the getters return the stored values
 * without change.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ## JSON without namespace ##
 * <pre><code>
 * {
 *   "entity": "String", (REQUIRED)
 *   "consentType": "String", (REQUIRED)
 *   "target": { }
 * }
 * </code></pre>
 */
public class Consent implements JsonModel {

    @SerializedName("entity")
    @Expose
    @NonNull
    private String mEntity;

    @SerializedName("consentType")
    @Expose
    @NonNull
    private String mConsentType;

    /**
     * Optional, and null unless Builder.setTarget was given a map. The map is stored by reference,
     * not copied, so changes the caller makes to it afterwards show through getTarget.
     */
    @SerializedName("target")
    @Expose
    private Map<String, String> mTarget;

    private Consent(@NonNull String entity, @NonNull String consentType, Map<String, String> target) {
        mEntity = entity;
        mConsentType = consentType;
        mTarget = target;
    }

    @NonNull
    public String getConsentType() {
        return mConsentType;
    }

    @NonNull
    public String getEntity() {
        return mEntity;
    }

    public Map<String, String> getTarget() {
        return mTarget;
    }

    /**
     * Builder for {@link Consent}.
     */
    public static final class Builder {
        private final String mEntity;
        private final String mConsentType;
        private Map<String, String> mTarget;

        public Builder(@NonNull String entity, @NonNull String consentType) {
            mEntity = entity;
            mConsentType = consentType;
        }

        public final Consent build() {
            return new Consent(mEntity, mConsentType, mTarget);
        }

        /**
         * Passing null clears a target set earlier.
         */
        public final Builder setTarget(Map<String, String> target) {
            mTarget = target;
            return this;
        }
    }
}
