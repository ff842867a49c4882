/*
 * Carries six strings for an authentication request across Android process or component boundaries
 * as a Parcelable. The Builder collects the values and build() hands them to the private
 * constructor, and writeToParcel and the Parcel constructor turn the same six fields into a parcel
 * and back. The only state is the six fields, and the parcel round trip works only while writing
 * and reading keep the same field order.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class AuthParams implements Parcelable {
    /**
     * Rebuilds each instance through the private Parcel constructor; newArray only allocates an
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<AuthParams> CREATOR = new Parcelable.Creator<AuthParams>() {
        @Override
        public final AuthParams createFromParcel(Parcel source) {
            return new AuthParams(source);
        }

        @Override
        public final AuthParams[] newArray(int size) {
            return new AuthParams[size];
        }
    };
    public String appId;
    public String requestId;
    public String tenantId;
    public String region;
    public String signature;
    /**
     * Private with no getter, so outside this class the value moves only through the Builder and
     * the parcel.
     */
    private String deviceId;

    private AuthParams(String deviceId, String appId, String requestId, String tenantId, String region,
                      String signature) {
        this.deviceId = deviceId;
        this.appId = appId;
        this.requestId = requestId;
        this.tenantId = tenantId;
        this.region = region;
        this.signature = signature;
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping either side shifts every value
     * into the wrong field.
     */
    private AuthParams(Parcel source) {
        deviceId = source.readString();
        appId = source.readString();
        requestId = source.readString();
        tenantId = source.readString();
        region = source.readString();
        signature = source.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(appId);
        dest.writeString(requestId);
        dest.writeString(tenantId);
        dest.writeString(region);
        dest.writeString(signature);
    }

    /**
     * Any field left unset stays null in the built object; Parcel.writeString accepts null and
     * readString returns it as null.
     */
    public static final class Builder {
        public String appId;
        public String tenantId;
        public String requestId;
        public String region;
        public String signature;
        public String deviceId;

        @NonNull
        public final AuthParams build() {
            // The constructor takes deviceId first, unlike the field order here, so arguments must
            // be matched by name whenever either list changes.
            return new AuthParams(deviceId, appId, requestId, tenantId, region, signature);
        }
    }
}
