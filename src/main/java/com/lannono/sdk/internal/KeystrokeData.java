/*
 * Immutable record of one keystroke that Gson can write as JSON and that can travel in an Android
 * Parcel. writeToParcel writes the four fields as a long and then three ints, and the Parcel
 * constructor reads them back in the same order. The two methods must stay in step, or values
 * shift into the wrong fields.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class KeystrokeData implements Parcelable {

    @NonNull
    public static final Creator<KeystrokeData> CREATOR = new Creator<KeystrokeData>() {
        @Override
        public KeystrokeData createFromParcel(Parcel in) {
            return new KeystrokeData(in);
        }

        @Override
        public KeystrokeData[] newArray(int size) {
            return new KeystrokeData[size];
        }
    };

    @Expose
    @SerializedName("timestamp")
    private final long mTimestamp;

    @Expose
    @SerializedName("touchOrder")
    private final int mTouchOrder;

    @Expose
    @SerializedName("textLength")
    private final int mTextLength;

    @Expose
    @SerializedName("cursorPosition")
    private final int mCursorPosition;

    public KeystrokeData(long timestamp, int touchOrder, int textLength, int cursorPosition) {
        mTimestamp = timestamp;
        mTouchOrder = touchOrder;
        mTextLength = textLength;
        mCursorPosition = cursorPosition;
    }

    public KeystrokeData(Parcel in) {
        mTimestamp = in.readLong();
        mTouchOrder = in.readInt();
        mTextLength = in.readInt();
        mCursorPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "KeystrokeData{" +
                "mTimestamp=" + mTimestamp +
                ", mTouchOrder=" + mTouchOrder +
                ", mTextLength=" + mTextLength +
                ", mCursorPosition=" + mCursorPosition +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mTimestamp);
        dest.writeInt(mTouchOrder);
        dest.writeInt(mTextLength);
        dest.writeInt(mCursorPosition);
    }
}
