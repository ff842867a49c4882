/*
 * Gson model of one collection request: each @Expose field is written under its @SerializedName
 * key, and the fields are filled through setters, a few of which return this so they can be
 * chained. The with* methods replace the current mobile behaviour with a new MobileBehavior that
 * holds just one sensor sample, stamped with the payload's timestamp. Because of that,
 * setTimestamp has to run before any with* call, or the sample is stamped with null. The behaviour
 * events are created with the object, so the pin, swipe and other setters add to that same summary
 * and never meet a null.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class CollectionPayload implements JsonModel {

    @Expose
    @SerializedName("callStatus")
    private CallStatus callStatus;

    @Expose
    @SerializedName("mobileBehavior")
    private MobileBehavior mobileBehavior;

    @Expose
    @SerializedName("schemaVersion")
    private String schemaVersion;

    @Expose
    @SerializedName("sdkSchemaVersion")
    private String sdkSchemaVersion;

    @Expose
    @SerializedName("sdkType")
    private String sdkType;

    @Expose
    @SerializedName("sdkVersion")
    private String sdkVersion;

    @Expose
    @SerializedName("androidSdkPayload")
    private DeviceProfile androidSdkPayload;

    @Expose
    @SerializedName("geoLocation")
    private LocationReport geoLocation;

    @Expose
    @SerializedName("collectionEventMetadata")
    private CollectionEventMetadata collectionEventMetadata;

    /** The behaviour the authentication screens recorded (this project's JSON name). */
    @Expose
    @SerializedName("behaviorEvents")
    private final EventSummary behaviorEvents = new EventSummary();

    public Long timestamp;


    public void setSdkVersion(@NonNull String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public CollectionPayload setCollectionEventMetadata(@NonNull CollectionEventMetadata collectionEventMetadata) {
        this.collectionEventMetadata = collectionEventMetadata;
        return this;
    }

    public void setSdkSchemaVersion(String sdkSchemaVersion) {
        this.sdkSchemaVersion = sdkSchemaVersion;
    }

    public void setSdkType(@NonNull String sdkType) {
        this.sdkType = sdkType;
    }

    @NonNull
    public  CollectionPayload setAndroidSdkPayload(@NonNull DeviceProfile androidSdkPayload) {
        this.androidSdkPayload = androidSdkPayload;
        return this;
    }

    public String getSdkSchemaVersion() {
        return sdkSchemaVersion;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGeoLocation(@NonNull LocationReport geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSchemaVersion(@NonNull String schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setMobileBehavior(@NonNull MobileBehavior mobileBehavior) {
        this.mobileBehavior = mobileBehavior;
    }

    @NonNull
    public CollectionPayload withAccelerometer(@NonNull DynamicData data) {
        // A new MobileBehavior each call, so any earlier accelerometer or orientation sample is
        // dropped, not merged.
        MobileBehavior behavior = new MobileBehavior();
        // Copies the current timestamp, null included, into the sample before it is stored.
        data.setLastBoundTimestamp(timestamp);
        behavior.addAccelerometer(data);
        setMobileBehavior(behavior);
        return this;
    }

    public MobileBehavior getMobileBehavior() {
        return mobileBehavior;
    }

    public CollectionEventMetadata getCollectionEventMetadata() {
        return collectionEventMetadata;
    }

    public void setCallStatus(CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    @NonNull
    public  CollectionPayload withOrientation(@NonNull DynamicData data) {
        // Same replace-not-merge rule as withAccelerometer: a prior behaviour object is discarded.
        MobileBehavior behavior = new MobileBehavior();
        data.setLastBoundTimestamp(timestamp);
        behavior.addOrientation(data);
        setMobileBehavior(behavior);
        return this;
    }

    @NonNull
    public  CollectionPayload withAccelerometer(@NonNull String state, @NonNull DynamicData data) {
        // Like the one-argument form, but the sample is filed under the given state string.
        MobileBehavior behavior = new MobileBehavior();
        data.setLastBoundTimestamp(timestamp);
        behavior.addAccelerometer(state, data);
        setMobileBehavior(behavior);
        return this;
    }

    public void setPinBehaviorData(@NonNull DynamicData data) {
        behaviorEvents.setPinEvent(data);
    }

    public void setSwipeBehaviorData(@NonNull DynamicData data) {
        behaviorEvents.setSwipeEvent(data);
    }

    public void setBehaviorData(@NonNull String authId, @NonNull DynamicData data) {
        // Keyed by authId, unlike the pin and swipe setters, which each fill one fixed slot.
        behaviorEvents.addOtherEvent(authId, data);
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }

    public DeviceProfile getAndroidSdkPayload() {
        return androidSdkPayload;
    }

    public LocationReport getGeoLocation() {
        return geoLocation;
    }

}
