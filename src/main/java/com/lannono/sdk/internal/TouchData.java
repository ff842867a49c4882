/*
 * Parcelable, Gson-serializable record of one touch point: timestamp, touch order, position,
 * contact axes and size. Instances are built from raw values, from an existing point with replaced
 * coordinates, or from a Parcel via CREATOR. writeToParcel and the Parcel constructor must use the
 * same field order for the round trip to work.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TouchData implements Parcelable {

    @Expose
    @SerializedName("timestamp")
    private final long timestamp;

    @Expose
    @SerializedName("touchOrder")
    private final int touchOrder;

    @Expose
    @SerializedName("size")
    private float size;

    @Expose
    @SerializedName("majorAxis")
    private float majorAxis;

    @Expose
    @SerializedName("minorAxis")
    private float minorAxis;

    @Expose
    @SerializedName("x")
    float x;

    @Expose
    @SerializedName("y")
    float y;

    /**
     * Immutable holder of four int values.
     */
    public static final class Quad {

        final int first;
        final int second;
        final int third;
        final int fourth;

        public Quad(int first, int second, int third, int fourth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }
    }

    /**
     * The boxed Float arguments are unboxed on assignment, so passing null for any of them throws
     * NullPointerException.
     */
    public TouchData(long timestamp, Float x, Float y, Float majorAxis, Float minorAxis, Float size, int touchOrder) {
        this.timestamp = timestamp;
        this.touchOrder = touchOrder;
        this.x = x;
        this.y = y;
        this.majorAxis = majorAxis;
        this.minorAxis = minorAxis;
        this.size = size;
    }

    /**
     * Copies every field from other except x and y, which take the given normalized values.
     */
    public TouchData(@NonNull TouchData other, float normalizedX, float normalizedY) {
        this.timestamp = other.timestamp;
        this.touchOrder = other.touchOrder;
        this.x = normalizedX;
        this.y = normalizedY;
        this.majorAxis = other.majorAxis;
        this.minorAxis = other.minorAxis;
        this.size = other.size;
    }

    private TouchData(Parcel in) {
        this.timestamp = in.readLong();
        this.x = in.readFloat();
        this.y = in.readFloat();
        // The read order is timestamp, x, y, minorAxis, majorAxis, size, touchOrder. minorAxis
        // comes before majorAxis here, unlike in the public constructor, and this order must match
        // writeToParcel exactly or values land in the wrong fields.
        this.minorAxis = in.readFloat();
        this.majorAxis = in.readFloat();
        this.size = in.readFloat();
        this.touchOrder = in.readInt();
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final String toString() {
        return "TouchData{mTimestamp=" + this.timestamp + ", mTouchOrder=" + this.touchOrder + ", mX=" + this.x + ", mY=" + this.y + ", mMajorAxis=" + this.majorAxis + ", mMinorAxis=" + this.minorAxis + ", mSize=" + this.size + '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeFloat(this.minorAxis);
        dest.writeFloat(this.majorAxis);
        dest.writeFloat(this.size);
        dest.writeInt(this.touchOrder);
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<TouchData> CREATOR = new Creator<TouchData>() {
        @Override
        public final TouchData createFromParcel(Parcel in) {
            return new TouchData(in);
        }

        @Override
        public final TouchData[] newArray(int size) {
            return new TouchData[size];
        }
    };
}
