package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class SensorSample implements Parcelable {
    public static final Parcelable.Creator<SensorSample> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new SensorSample(parcel, (byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new SensorSample[size];
        }
    };
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("timestamp")
    private long timestamp;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("x")
    private float x;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("y")
    private float y;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("z")
    private float z;

    @Override
    public final int describeContents() {
        return 0;
    }

    public SensorSample(long timestamp, float x, float y, float z) {
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private SensorSample(Parcel parcel) {
        this.timestamp = parcel.readLong();
        this.x = parcel.readFloat();
        this.y = parcel.readFloat();
        this.z = parcel.readFloat();
    }

    public SensorSample(Parcel parcel, byte marker) {
        this(parcel);
    }

    @Override
    @NonNull
    public final String toString() {
        return "" + this.timestamp + "" + this.x + "" + this.y + "" + this.z + '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeFloat(this.z);
    }
}
