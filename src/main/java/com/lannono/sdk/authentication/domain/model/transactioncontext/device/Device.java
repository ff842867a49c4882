/*
 * Describes a device and its context as a Gson model: identity, type, channel and availability,
 * push-token details, OS and hardware strings, registered authenticators, timestamps, subscriber
 * id and IP address. The nested Builder requires type, channel and availability in its constructor
 * and sets every other field through chainable setters, each of which only stores its argument and
 * returns the same builder. build passes the builder's current values into the private constructor
 * in a fixed positional order, and no field changes after that. Gson can also fill an instance
 * from JSON, reading each field under the key given by its SerializedName.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.device;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;
import com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator.DeviceChannel;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ## JSON without namespace ##
 * <pre><code>
 * {
 *   "deviceId": "String",
 *   "additionalDeviceContext": { },
 *   "type": DeviceType (REQUIRED),
 *   "deviceChannel": DeviceChannel (REQUIRED),
 *   "pushToken": "String",
 *   "iosPushTokenSandboxCertificate": boolean,
 *   "availabilityStatus": AvailabilityStatus (REQUIRED),
 *   "mobileOs": "String",
 *   "mobileOsVersion": "String",
 *   "brand": "String",
 *   "name": "String",
 *   "model": "String",
 *   "version": "String",
 *   "serial": "String",
 *   "authenticators": [{}],
 *   "creationTimeStamp": long,
 *   "lastUpdateTimestamp": long,
 *   "subscriberId": "String",
 *   "ipAddress": "String"
 * }
 * </code></pre>
 */
public class Device implements JsonModel {

    /**
     * Optional, and null unless Builder.setDeviceId is called; nothing in this class derives it
     * from the other fields.
     */
    @SerializedName("deviceId")
    @Expose
    private String mDeviceId;

    /**
     * Free-form string pairs stored by reference, so later edits to the caller's map are visible
     * through getAdditionalDeviceContext.
     */
    @SerializedName("additionalDeviceContext")
    @Expose
    private Map<String, String> mAdditionalDeviceContext;

    /**
     * Serialized under the key "type", not "deviceType"; the Builder always sets it, but an
     * instance Gson reads from JSON that lacks the key has it null despite the NonNull getter.
     */
    @SerializedName("type")
    @Expose
    private DeviceType mDeviceType;

    @SerializedName("deviceChannel")
    @Expose
    private DeviceChannel mDeviceChannel;

    @SerializedName("pushToken")
    @Expose
    private String mPushToken;

    /**
     * Primitive flag, so it is false both by the Builder's default and when Gson reads JSON
     * without this key.
     */
    @SerializedName("iosPushTokenSandboxCertificate")
    @Expose
    private boolean mIosPushTokenSandboxCertificate;

    @SerializedName("availabilityStatus")
    @Expose
    private AvailabilityStatus mAvailabilityStatus;

    @SerializedName("mobileOs")
    @Expose
    private String mMobileOs;

    @SerializedName("mobileOsVersion")
    @Expose
    private String mMobileOsVersion;

    @SerializedName("brand")
    @Expose
    private String mBrand;

    @SerializedName("name")
    @Expose
    private String mName;

    @SerializedName("model")
    @Expose
    private String mModel;

    @SerializedName("version")
    @Expose
    private String mVersion;

    @SerializedName("serial")
    @Expose
    private String mSerial;

    /**
     * Holds Authenticator models; the list is stored by reference, not copied.
     */
    @SerializedName("authenticators")
    @Expose
    private List<Authenticator> mAuthenticators;

    /**
     * Both timestamps are plain longs with no unit fixed here; each stays 0 when its setter is
     * never called, so a device built without them reports 0 for both.
     */
    @SerializedName("creationTimeStamp")
    @Expose
    private long mCreationTimeStamp;

    @SerializedName("lastUpdateTimestamp")
    @Expose
    private long mLastUpdateTimestamp;

    @SerializedName("subscriberId")
    @Expose
    private String mSubscriberId;

    @SerializedName("ipAddress")
    @Expose
    private String mIpAddress;

    /**
     * Parameter order must match the argument order in Builder.build exactly; many neighbouring
     * parameters are Strings, so swapping two of them would still compile but store the values
     * under the wrong keys.
     */
    private Device(String deviceId, Map<String, String> additionalDeviceContext, @NonNull DeviceType deviceType, @NonNull DeviceChannel deviceChannel, String pushToken, boolean iosPushTokenSandboxCertificate, @NonNull AvailabilityStatus availabilityStatus, String mobileOs, String mobileOsVersion, String brand, String name, String model, String version, String serial, List<Authenticator> authenticators, long creationTimeStamp, long lastUpdateTimestamp, String subscriberId, String ipAddress) {
        mDeviceId = deviceId;
        mAdditionalDeviceContext = additionalDeviceContext;
        mDeviceType = deviceType;
        mDeviceChannel = deviceChannel;
        mPushToken = pushToken;
        mIosPushTokenSandboxCertificate = iosPushTokenSandboxCertificate;
        mAvailabilityStatus = availabilityStatus;
        mMobileOs = mobileOs;
        mMobileOsVersion = mobileOsVersion;
        mBrand = brand;
        mName = name;
        mModel = model;
        mVersion = version;
        mSerial = serial;
        mAuthenticators = authenticators;
        mCreationTimeStamp = creationTimeStamp;
        mLastUpdateTimestamp = lastUpdateTimestamp;
        mSubscriberId = subscriberId;
        mIpAddress = ipAddress;
    }

    public Map<String, String> getAdditionalDeviceContext() {
        return mAdditionalDeviceContext;
    }

    public List<Authenticator> getAuthenticators() {
        return mAuthenticators;
    }

    @NonNull
    public AvailabilityStatus getAvailabilityStatus() {
        return mAvailabilityStatus;
    }

    public String getBrand() {
        return mBrand;
    }

    public long getCreationTimeStamp() {
        return mCreationTimeStamp;
    }

    @NonNull
    public DeviceChannel getDeviceChannel() {
        return mDeviceChannel;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    @NonNull
    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public long getLastUpdateTimestamp() {
        return mLastUpdateTimestamp;
    }

    public String getMobileOs() {
        return mMobileOs;
    }

    public String getMobileOsVersion() {
        return mMobileOsVersion;
    }

    public String getModel() {
        return mModel;
    }

    public String getName() {
        return mName;
    }

    public String getPushToken() {
        return mPushToken;
    }

    public String getSerial() {
        return mSerial;
    }

    public String getSubscriberId() {
        return mSubscriberId;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * Returns the raw flag, which is false both when it was never set and when it was set to
     * false, with no way to tell those apart.
     */
    @NonNull
    public boolean isIosPushTokenSandboxCertificate() {
        return mIosPushTokenSandboxCertificate;
    }

    /**
     * Builder for {@link Device}.
     */
    public static final class Builder {
        /**
         * Mirrors the Device fields; only the three final fields are required, and every other one
         * keeps its Java default (null, false or 0) until its setter is called.
         */
        private String mDeviceId;
        private Map<String, String> mAdditionalDeviceContext;
        private final DeviceType mDeviceType;
        private final DeviceChannel mDeviceChannel;
        private String mPushToken;
        private boolean mIosPushTokenSandboxCertificate = false;
        private final AvailabilityStatus mAvailabilityStatus;
        private String mMobileOs;
        private String mMobileOsVersion;
        private String mBrand;
        private String mName;
        private String mModel;
        private String mVersion;
        private String mSerial;
        private List<Authenticator> mAuthenticators;
        private long mCreationTimeStamp;
        private long mLastUpdateTimestamp;
        private String mSubscriberId;
        private String mIpAddress;

        /**
         * Stores the three required values without checking them; NonNull is an annotation for
         * lint and does not stop a null at run time.
         */
        public Builder(@NonNull DeviceType deviceType, @NonNull DeviceChannel deviceChannel, @NonNull AvailabilityStatus availabilityStatus) {
            mDeviceType = deviceType;
            mDeviceChannel = deviceChannel;
            mAvailabilityStatus = availabilityStatus;
        }

        /**
         * Each call makes a new Device from the current values, so one builder can produce several
         * devices that differ only in fields set between calls; maps and lists are shared, not
         * copied.
         */
        public final Device build() {
            return new Device(mDeviceId, mAdditionalDeviceContext, mDeviceType, mDeviceChannel, mPushToken, mIosPushTokenSandboxCertificate, mAvailabilityStatus, mMobileOs, mMobileOsVersion, mBrand, mName, mModel, mVersion, mSerial, mAuthenticators, mCreationTimeStamp, mLastUpdateTimestamp, mSubscriberId, mIpAddress);
        }

        /**
         * Null is accepted and clears any map set earlier.
         */
        public final Builder setAdditionalDeviceContext(Map<String, String> additionalDeviceContext) {
            mAdditionalDeviceContext = additionalDeviceContext;
            return this;
        }

        public final Builder setAuthenticators(List<Authenticator> authenticators) {
            mAuthenticators = authenticators;
            return this;
        }

        public final Builder setBrand(String brand) {
            mBrand = brand;
            return this;
        }

        public final Builder setCreationTimeStamp(long creationTimeStamp) {
            mCreationTimeStamp = creationTimeStamp;
            return this;
        }

        public final Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        /**
         * Only this setter changes the flag from its default of false.
         */
        public final Builder setIosPushTokenSandboxCertificate(boolean iosPushTokenSandboxCertificate) {
            mIosPushTokenSandboxCertificate = iosPushTokenSandboxCertificate;
            return this;
        }

        public final Builder setIpAddress(String ipAddress) {
            mIpAddress = ipAddress;
            return this;
        }

        /**
         * No check ties this to setCreationTimeStamp; an update time earlier than the creation
         * time is stored as given.
         */
        public final Builder setLastUpdateTimestamp(long lastUpdateTimestamp) {
            mLastUpdateTimestamp = lastUpdateTimestamp;
            return this;
        }

        public final Builder setMobileOs(String mobileOs) {
            mMobileOs = mobileOs;
            return this;
        }

        public final Builder setMobileOsVersion(String mobileOsVersion) {
            mMobileOsVersion = mobileOsVersion;
            return this;
        }

        public final Builder setModel(String model) {
            mModel = model;
            return this;
        }

        public final Builder setName(String name) {
            mName = name;
            return this;
        }

        /**
         * The token string is stored as is; whether it is meant for a sandbox is recorded
         * separately through setIosPushTokenSandboxCertificate.
         */
        public final Builder setPushToken(String pushToken) {
            mPushToken = pushToken;
            return this;
        }

        public final Builder setSerial(String serial) {
            mSerial = serial;
            return this;
        }

        public final Builder setSubscriberId(String subscriberId) {
            mSubscriberId = subscriberId;
            return this;
        }

        /**
         * Sets the "version" key, which is separate from the OS version set through
         * setMobileOsVersion.
         */
        public final Builder setVersion(String version) {
            mVersion = version;
            return this;
        }
    }
}
