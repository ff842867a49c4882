package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * The two answers an intervention offers, as the policy engine names them and the intervention
 * screen shows them on its buttons.
 */
public final class InterventionOptions implements JsonModel, Parcelable {
    public static final Parcelable.Creator<InterventionOptions> CREATOR = new Parcelable.Creator<InterventionOptions>() {
        @Override
        public InterventionOptions createFromParcel(Parcel parcel) {
            return new InterventionOptions(parcel.readString(), parcel.readString());
        }

        @Override
        public InterventionOptions[] newArray(int size) {
            return new InterventionOptions[size];
        }
    };

    @Expose
    @SerializedName("responseOne")
    private final String responseOne;

    @Expose
    @SerializedName("responseTwo")
    private final String responseTwo;

    public InterventionOptions(String responseOne, String responseTwo) {
        this.responseOne = responseOne;
        this.responseTwo = responseTwo;
    }

    public String getResponseOne() {
        return responseOne;
    }

    public String getResponseTwo() {
        return responseTwo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(responseOne);
        parcel.writeString(responseTwo);
    }
}
