/*
 * Immutable pair of strings that Gson can send as JSON and Android can pass between components as
 * a Parcelable. writeToParcel writes responseOne and then responseTwo. The Parcel constructor
 * reads them back in that same order, so the two must always change together.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class ResponsePair implements Parcelable, JsonModel {
    @Expose @SerializedName("responseOne")private final String responseOne;
    @Expose @SerializedName("responseTwo")private final String responseTwo;

    public ResponsePair(Parcel in) {
        responseOne = in.readString();
        responseTwo = in.readString();
    }

    /**
     * The Android framework uses CREATOR to rebuild instances from a Parcel through the Parcel
     * constructor and to make typed arrays.
     */
    public static final Creator<ResponsePair> CREATOR = new Creator<ResponsePair>() {
        @Override
        public ResponsePair createFromParcel(Parcel in) {
            return new ResponsePair(in);
        }

        @Override
        public ResponsePair[] newArray(int size) {
            return new ResponsePair[size];
        }
    };

    @NonNull
    public String getResponseTwo() {
        return responseTwo;
    }

    @NonNull
    public String getResponseOne() {
        return responseOne;
    }

    public ResponsePair(String responseOne, String responseTwo){
        this.responseOne = responseOne;
        this.responseTwo = responseTwo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseOne);
        dest.writeString(responseTwo);
    }
}
