/*
 * Carries one named device feature with a value or an error, mapped to JSON by Gson and passable
 * in a Parcel. Only the name is set at construction; value and error are filled in later through
 * setters, so either may still be null. The Parcel constructor reads name, value and error in the
 * same order that writeToParcel writes them, and both must change together.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Named Feature Value JSON model.
 */
class NamedFeatureValue implements Parcelable, JsonModel {

    /**
     * Rebuilds instances through the private Parcel constructor, which is the only way outside
     * code reaches it.
     */
    public static final Parcelable.Creator<NamedFeatureValue> CREATOR = new Parcelable.Creator<NamedFeatureValue>() {
        @NonNull
        @Override
        public NamedFeatureValue createFromParcel(@NonNull Parcel in) {
            return new NamedFeatureValue(in);
        }

        @NonNull
        @Override
        public NamedFeatureValue[] newArray(int size) {
            return new NamedFeatureValue[size];
        }
    };

    @Expose
    @SerializedName("deviceFeatureName")
    private String name;

    @Expose
    @SerializedName("deviceFeatureValue")
    private String value;

    @Expose
    @SerializedName("deviceFeatureError")
    private String error;

    public NamedFeatureValue(@NonNull String name) {
        this.name = name;
    }

    private NamedFeatureValue(Parcel in) {
        name = in.readString();
        value = in.readString();
        error = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "NamedFeatureValue{" +
                "mName='" + name + '\'' +
                ", mValue='" + value + '\'' +
                ", mError='" + error + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it, so an unset value or error
        // comes back as null after the round trip.
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(error);
    }
}
