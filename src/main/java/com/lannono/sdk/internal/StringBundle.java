/*
 * Parcelable record of six strings and an optional string map, written to and rebuilt from an
 * Android Parcel. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them: first to fifth, then sixth, then the entry count, then the key-value pairs.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class StringBundle implements Parcelable {

    public String first;

    public String second;

    public String third;
    public String fourth;
    public String fifth;

    public Map<String, String> extras;

    /**
     * Must not be null: a null read back from a Parcel makes the Parcel constructor throw
     * NullPointerException.
     */
    @NonNull
    public String sixth;

    public StringBundle(String first, String second, String third, String fourth, String fifth, Map<String, String> extras, @NonNull String sixth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.extras = extras;
        this.sixth = sixth;
    }

    public StringBundle(Parcel in) {
        first = in.readString();
        second = in.readString();
        third = in.readString();
        fourth = in.readString();
        fifth = in.readString();
        sixth = Objects.requireNonNull(in.readString());
        int size = in.readInt();
        // A count of zero leaves extras null, so an empty map that was written comes back as null,
        // not as an empty map.
        if (size > 0) {
            extras = new HashMap<>();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                String value = in.readString();
                extras.put(key, value);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first);
        dest.writeString(second);
        dest.writeString(third);
        dest.writeString(fourth);
        dest.writeString(fifth);
        dest.writeString(sixth);
        // A null map and an empty map are both written as count 0.
        dest.writeInt(extras == null ? 0 : extras.size());
        if (extras != null) {
            for (Map.Entry<String, String> ee : extras.entrySet()) {
                dest.writeString(ee.getKey()); dest.writeString(ee.getValue());
            }
        }
    }

    /**
     * Android uses this factory to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<StringBundle> CREATOR = new Creator<StringBundle>() {
        @Override
        public StringBundle createFromParcel(Parcel in) {
            return new StringBundle(in);
        }

        @Override
        public StringBundle[] newArray(int size) {
            return new StringBundle[size];
        }
    };
}
