package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class CollectionPayload implements JsonModel {

    @km.a_2
    @km.c_2("callStatus")
    private CallStatus callStatus;

    @km.a_2
    @km.c_2("mobileBehavior")
    private MobileBehavior mobileBehavior;

    @km.a_2
    @km.c_2("schemaVersion")
    private String schemaVersion;

    @km.a_2
    @km.c_2("sdkSchemaVersion")
    private String sdkSchemaVersion;

    @km.a_2
    @km.c_2("sdkType")
    private String sdkType;

    @km.a_2
    @km.c_2("sdkVersion")
    private String sdkVersion;

    @km.a_2
    @km.c_2("androidSdkPayload")
    private AndroidSdkPayload androidSdkPayload;

    @km.a_2
    @km.c_2("geoLocation")
    private GeoLocation geoLocation;

    @km.a_2
    @km.c_2("collectionEventMetadata")
    private CollectionEventMetadata collectionEventMetadata;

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
    public  CollectionPayload setAndroidSdkPayload(@NonNull AndroidSdkPayload androidSdkPayload) {
        this.androidSdkPayload = androidSdkPayload;
        return this;
    }

    public String getSdkSchemaVersion() {
        return sdkSchemaVersion;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGeoLocation(@NonNull GeoLocation geoLocation) {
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
        MobileBehavior behavior = new MobileBehavior();
        data.setTimestamp(timestamp);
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
        MobileBehavior behavior = new MobileBehavior();
        data.setTimestamp(timestamp);
        behavior.addOrientation(data);
        setMobileBehavior(behavior);
        return this;
    }

    @NonNull
    public  CollectionPayload withAccelerometer(@NonNull String state, @NonNull DynamicData data) {
        MobileBehavior behavior = new MobileBehavior();
        data.setTimestamp(timestamp);
        behavior.addAccelerometer(state, data);
        setMobileBehavior(behavior);
        return this;
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }

    public AndroidSdkPayload getAndroidSdkPayload() {
        return androidSdkPayload;
    }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }

}
