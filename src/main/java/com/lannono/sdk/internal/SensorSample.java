/*
 * A timestamp plus three float axes that Gson serialises through its exposed fields and Android
 * passes as a Parcelable. The private parcel constructor reads the four values in the order
 * writeToParcel writes them, so both must change together.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SensorSample implements Parcelable {
    /**
     * Android rebuilds samples through this factory, which delegates to the byte-marker
     * constructor.
     */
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
    @Expose
    @SerializedName("timestamp")
    private long timestamp;
    @Expose
    @SerializedName("x")
    private float x;
    @Expose
    @SerializedName("y")
    private float y;
    @Expose
    @SerializedName("z")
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

    /**
     * Reads a long and then three floats, mirroring writeToParcel; a different order would misread
     * every field.
     */
    private SensorSample(Parcel parcel) {
        this.timestamp = parcel.readLong();
        this.x = parcel.readFloat();
        this.y = parcel.readFloat();
        this.z = parcel.readFloat();
    }

    /**
     * The marker byte is ignored; this only exposes the private parcel constructor to CREATOR.
     */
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
