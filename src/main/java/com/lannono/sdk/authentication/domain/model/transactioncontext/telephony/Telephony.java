/*
 * Describes the telephony part of a transaction context as a JSON model: a required sub-type plus
 * an optional template, provider and flow. The constructor is private, so instances come from the
 * nested Builder. The Builder takes the sub-type in its own constructor, so chained setters cannot
 * leave it unset. The three setters are optional, and any one that is skipped leaves its field
 * null. build then passes all four values to the constructor.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Telephony implements JsonModel {

    @Expose
    @SerializedName("subType")
    @NonNull
    private TelephonySubType mSubType;

    /**
     * This is null unless setTemplate was called. The same holds for provider and flow below.
     */
    @Expose
    @SerializedName("template")
    private Template mTemplate;

    @Expose
    @SerializedName("provider")
    private Provider mProvider;

    @Expose
    @SerializedName("flow")
    private Flow mFlow;

    private Telephony(@NonNull TelephonySubType subType,
                      Template template,
                      Provider provider,
                      Flow flow) {
        mSubType = subType;
        mTemplate = template;
        mProvider = provider;
        mFlow = flow;
    }

    public Flow getFlow() {
        return mFlow;
    }

    public Provider getProvider() {
        return mProvider;
    }

    @NonNull
    public TelephonySubType getSubType() {
        return mSubType;
    }

    public Template getTemplate() {
        return mTemplate;
    }

    public static final class Builder {

        /**
         * Fixed when the Builder is created, so every Telephony built from one Builder has the
         * same sub-type.
         */
        private final TelephonySubType mSubType;


        private Template mTemplate;
        private Provider mProvider;
        private Flow mFlow;

        public Builder(@NonNull TelephonySubType subType) {
            mSubType = subType;
        }

        /**
         * Can be called repeatedly. Each call returns a new Telephony that holds the Builder's
         * current Template, Provider and Flow references, so those objects are shared, not copied.
         */
        public final Telephony build() {
            return new Telephony(
                    mSubType,
                    mTemplate,
                    mProvider,
                    mFlow);
        }

        public final Builder setFlow(Flow flow) {
            mFlow = flow;
            return this;
        }

        public final Builder setProvider(Provider provider) {
            mProvider = provider;
            return this;
        }

        public final Builder setTemplate(Template template) {
            mTemplate = template;
            return this;
        }
    }
}
