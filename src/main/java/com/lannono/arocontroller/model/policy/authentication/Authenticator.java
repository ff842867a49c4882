/*
 * Holds one authenticator's data as a JSON model and uses Gson annotations to map each field to a
 * fixed JSON key. Instances come from the nested Builder. Its constructor takes the two required
 * values, className and mechanism, and each with* call records one optional value. build() then
 * passes every recorded value, in a fixed order, to the private constructor. Apart from
 * setMechanism, the object offers only getters, which return the stored values and references as
 * they are.
 */
package com.lannono.arocontroller.model.policy.authentication;

import androidx.annotation.NonNull;

import com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator.DeliveryMode;
import com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator.DeviceChannel;
import com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator.ValidationMode;
import com.lannono.sdk.common.data.network.model.JsonModel;
import com.lannono.sdk.internal.PolicyDataCollector;

import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An {@link Authenticator} represents a factor of user authentication. It is associated with an {@link AuthMechanism}
 * and may carry additional attributes, {@link DeviceChannel} info, {@link ValidationMode}, {@link DeliveryMode}, etc.
 * Instances are created through {@link Authenticator.Builder}.
 */
public class Authenticator implements JsonModel {

    @Expose
    @SerializedName("className")
    private String mClassName;

    @Expose
    @SerializedName("bindChannel")
    private DeviceChannel mBindChannel;

    @Expose
    @SerializedName("channel")
    private DeviceChannel mChannel;

    /**
     * A primitive int, so an authenticator built without withCurrentFailureCount reports 0 rather
     * than null.
     */
    @Expose
    @SerializedName("currentFailureCount")
    private int mCurrentFailureCount;

    /**
     * The JSON key "dynamicLinkingFlag" does not match the field name or its getter,
     * isSuitableForDynamicLinking, and payloads must use the key.
     */
    @Expose
    @SerializedName("dynamicLinkingFlag")
    private boolean mIsSuitableForDynamicLinking;

    @Expose
    @SerializedName("deliveryMode")
    private DeliveryMode mDeliveryMode;

    @Expose
    @SerializedName("deviceInstanceId")
    private String mDeviceInstanceId;

    @Expose
    @SerializedName("displayId")
    private String mDisplayId;

    @Expose
    @SerializedName("displayName")
    private String mDisplayName;

    @Expose
    @SerializedName("internalId")
    private String mInternalId;

    /**
     * Boxed Long rather than long, so an unset value stays null and serializes differently from an
     * explicit 0.
     */
    @Expose
    @SerializedName("lastBoundTimestamp")
    private Long mLastBoundTimestamp;

    @Expose
    @SerializedName("mechanism")
    private AuthMechanism mMechanism;

    @Expose
    @SerializedName("preference")
    private int mPreference;

    @Expose
    @SerializedName("strength")
    private int mStrength;

    @Expose
    @SerializedName("timestamp")
    private Long mTimestamp;

    @Expose
    @SerializedName("validationMode")
    private ValidationMode mValidationMode;

    @Expose
    @SerializedName("collector")
    private PolicyDataCollector mDataCollector;

    @Expose
    @SerializedName("additionalAttributes")
    private Map<String, String> mAdditionalAttributes;

    /**
     * Set only through Builder.withAuthenticatorStatus, and holds whatever value the builder held
     * at build time.
     */
    @Expose
    @SerializedName("authenticatorStatus")
    @NonNull
    private AuthenticatorStatus mAuthenticatorStatus;

    /**
     * Private, so in code the only route in is Builder.build(), which must pass arguments in
     * exactly this positional order.
     */
    private Authenticator(
            String internalId,
            String deviceInstanceId,
            DeviceChannel channel,
            DeviceChannel bindChannel,
            String className,
            ValidationMode validationMode,
            DeliveryMode deliveryMode,
            String displayId,
            String displayName,
            AuthMechanism mechanism,
            int preference,
            int strength,
            int currentFailureCount,
            boolean dynamicFlag,
            Long timestamp,
            Map<String, String> additionalAttributes,
            @NonNull AuthenticatorStatus authenticatorStatus,
            Long lastBoundTimestamp,
            PolicyDataCollector dataCollector
    ) {
        // Parameter order differs from field declaration order. Five parameters are Strings, two
        // are DeviceChannel, three are int and two are Long, so swapping two of the same type in
        // build() still compiles but silently stores values in the wrong fields.
        mInternalId = internalId;
        mDeviceInstanceId = deviceInstanceId;
        mChannel = channel;
        mBindChannel = bindChannel;
        mClassName = className;
        mValidationMode = validationMode;
        mDeliveryMode = deliveryMode;
        mDisplayId = displayId;
        mDisplayName = displayName;
        mMechanism = mechanism;
        mPreference = preference;
        mStrength = strength;
        mCurrentFailureCount = currentFailureCount;
        mIsSuitableForDynamicLinking = dynamicFlag;
        mTimestamp = timestamp;
        mAdditionalAttributes = additionalAttributes;
        mAuthenticatorStatus = authenticatorStatus;
        mLastBoundTimestamp = lastBoundTimestamp;
        mDataCollector = dataCollector;
    }

    /**
     * Returns the same map reference the builder was given, with no copy, so changes made through
     * it show in this instance and in its serialized form; it is null when
     * withAdditionalAttributes was never called.
     */
    public Map<String, String> getAdditionalAttributes() {
        return mAdditionalAttributes;
    }

    /**
     * @return {@link Authenticator#mAuthenticatorStatus}
     */
    public AuthenticatorStatus getAuthenticatorStatus() {
        return mAuthenticatorStatus;
    }

    /**
     * @return {@link Authenticator#mBindChannel}
     */
    public DeviceChannel getBindChannel() {
        return mBindChannel;
    }

    /**
     * @return {@link Authenticator#mChannel}
     */
    public DeviceChannel getChannel() {
        return mChannel;
    }

    /**
     * @return {@link Authenticator#mClassName}
     */
    public String getClassName() {
        // Never null when built through Builder with a non-null argument, since it is the first
        // required constructor value there.
        return mClassName;
    }

    /**
     * @return {@link Authenticator#mCurrentFailureCount}
     */
    public int getCurrentFailureCount() {
        // Returns the count exactly as set on the builder; nothing here increments it or checks
        // its range.
        return mCurrentFailureCount;
    }

    /**
     * @return {@link Authenticator#mDataCollector}
     */
    public PolicyDataCollector getDataCollector() { return mDataCollector; }

    /**
     * @return {@link Authenticator#mDeliveryMode}
     */
    public DeliveryMode getDeliveryMode() {
        return mDeliveryMode;
    }

    /**
     * @return {@link Authenticator#mDeviceInstanceId}
     */
    public String getDeviceInstanceId() {
        return mDeviceInstanceId;
    }

    /**
     * @return {@link Authenticator#mDisplayId}
     */
    public String getDisplayId() {
        return mDisplayId;
    }

    /**
     * @return {@link Authenticator#mDisplayName}
     */
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * @return {@link Authenticator#mInternalId}
     */
    public String getInternalId() {
        return mInternalId;
    }

    /**
     * @return {@link Authenticator#mLastBoundTimestamp}
     */
    public Long getLastBoundTimestamp() {
        // May be null when withLastBoundTimestamp was never called, so unboxing it into a long
        // without a check throws NullPointerException.
        return mLastBoundTimestamp;
    }

    /**
     * @return {@link Authenticator#mMechanism}
     */
    public AuthMechanism getMechanism() {
        return mMechanism;
    }

    /**
     * @return {@link Authenticator#mPreference}
     */
    public int getPreference() {
        return mPreference;
    }

    /**
     * @return {@link Authenticator#mStrength}
     */
    public int getStrength() {
        return mStrength;
    }

    /**
     * @return {@link Authenticator#mTimestamp}
     */
    public Long getTimestamp() {
        // Like getLastBoundTimestamp, null when unset, so check before unboxing.
        return mTimestamp;
    }

    /**
     * @return {@link Authenticator#mValidationMode}
     */
    public ValidationMode getValidationMode() {
        return mValidationMode;
    }

    /**
     * @return {@link Authenticator#mIsSuitableForDynamicLinking}
     */
    public boolean isSuitableForDynamicLinking() {
        // False unless the builder set it, since a boolean field defaults to false.
        return mIsSuitableForDynamicLinking;
    }

    /**
     * Sets the mechanism of this {@link Authenticator} instance.
     *
     * @param mechanism Mechanism to set
     */
    public void setMechanism(AuthMechanism mechanism) {
        // The only setter on the built object; it replaces the mechanism given to the Builder and
        // performs no null check.
        mMechanism = mechanism;
    }

    /**
     * Starts every optional field at its Java default: null for object fields, 0 for the three
     * ints and false for the boolean. build() passes these defaults on unchanged. Each with*
     * method overwrites one field and returns this so calls chain, and when a setter is called
     * twice the last value wins.
     */
    public static class Builder {

        private AuthMechanism mMechanism;
        private PolicyDataCollector mDataCollector;
        private DeliveryMode mDeliveryMode;
        private DeviceChannel mBindChannel;
        private DeviceChannel mChannel;
        private int mCurrentFailureCount;
        private int mPreference;
        private int mStrength;
        private Long mLastBoundTimestamp;
        private Long mTimestamp;
        private ValidationMode mValidationMode;
        private Map<String, String> mAdditionalAttributes;
        private String mClassName;
        private String mDeviceInstanceId;
        private String mDisplayId;
        private String mDisplayName;
        private String mInternalId;
        private AuthenticatorStatus mAuthenticatorStatus;
        private boolean mIsSuitableForDynamicLinking;

        /**
         * Set the mandatory fields
         *
         * @param className Class name of this {@link Authenticator}.
         * @param mechanism Mechanism of this {@link Authenticator}.
         */
        public Builder(@NonNull String className, @NonNull AuthMechanism mechanism) {
            // Stores both arguments without checking them; @NonNull only informs tooling and does
            // not stop a null at runtime.
            mClassName = className;
            mMechanism = mechanism;
        }

        /**
         * Each call creates a new Authenticator from the builder's current state, so the builder
         * can be reused. Any map given to withAdditionalAttributes is shared by reference between
         * all instances built from this builder. Example: new Builder("c",
         * m).withStrength(3).build() yields strength 3, preference 0, failure count 0, dynamic
         * linking false, and null for both timestamps, the channels and the status.
         */
        public Authenticator build() {
            return new Authenticator(
                    mInternalId,
                    mDeviceInstanceId,
                    mChannel,
                    mBindChannel,
                    mClassName,
                    mValidationMode,
                    mDeliveryMode,
                    mDisplayId,
                    mDisplayName,
                    mMechanism,
                    mPreference,
                    mStrength,
                    mCurrentFailureCount,
                    mIsSuitableForDynamicLinking,
                    mTimestamp,
                    mAdditionalAttributes,
                    mAuthenticatorStatus,
                    mLastBoundTimestamp,
                    mDataCollector
            );
        }

        /**
         * Keeps the caller's map reference itself, so later changes to that map reach every
         * Authenticator built afterwards from this builder.
         */
        public Builder withAdditionalAttributes(Map<String, String> additionalAttributes) {
            mAdditionalAttributes = additionalAttributes;
            return this;
        }

        /**
         * Leaving this uncalled makes build() pass null for the status.
         */
        public Builder withAuthenticatorStatus(AuthenticatorStatus authenticatorStatus) {
            mAuthenticatorStatus = authenticatorStatus;
            return this;
        }

        public Builder withBindChannel(DeviceChannel bindChannel) {
            mBindChannel = bindChannel;
            return this;
        }

        public Builder withChannel(DeviceChannel channel) {
            mChannel = channel;
            return this;
        }

        /**
         * Any int is accepted unchanged, including negative values.
         */
        public Builder withCurrentFailureCount(int currentFailureCount) {
            mCurrentFailureCount = currentFailureCount;
            return this;
        }

        public Builder withDataCollector(PolicyDataCollector dataCollector) {
            mDataCollector = dataCollector;
            return this;
        }

        public Builder withDeliveryMode(DeliveryMode deliveryMode) {
            mDeliveryMode = deliveryMode;
            return this;
        }

        public Builder withDeviceInstanceId(String deviceInstanceId) {
            mDeviceInstanceId = deviceInstanceId;
            return this;
        }

        public Builder withDisplayId(String displayId) {
            mDisplayId = displayId;
            return this;
        }

        public Builder withDisplayName(String displayName) {
            mDisplayName = displayName;
            return this;
        }

        public Builder withInternalId(String internalId) {
            mInternalId = internalId;
            return this;
        }

        /**
         * Stored under the JSON key "dynamicLinkingFlag" once built.
         */
        public Builder withIsSuitableForDynamicLinking(boolean suitableForDynamicLinking) {
            mIsSuitableForDynamicLinking = suitableForDynamicLinking;
            return this;
        }

        /**
         * Passing null here is allowed and means the built object reports no last bound time.
         */
        public Builder withLastBoundTimestamp(Long lastBoundTimestamp) {
            mLastBoundTimestamp = lastBoundTimestamp;
            return this;
        }

        /**
         * No range or ordering rule is applied here; the int is copied as given.
         */
        public Builder withPreference(int preference) {
            mPreference = preference;
            return this;
        }

        public Builder withStrength(int strength) {
            mStrength = strength;
            return this;
        }

        /**
         * Passing null leaves getTimestamp returning null, as when this is never called.
         */
        public Builder withTimestamp(Long timestamp) {
            mTimestamp = timestamp;
            return this;
        }

        /**
         * Null is accepted and is also the default when this method is not called.
         */
        public Builder withValidationMode(ValidationMode validationMode) {
            mValidationMode = validationMode;
            return this;
        }
    }
}
