/*
 * Parcelable, Gson-mapped record of one activity-feed entry. Gson fills the fields by their
 * SerializedName keys, and the public constructor builds one directly. The Parcel constructor and
 * writeToParcel copy it through a Parcel, so they must handle the fields in the same order: a
 * Parcel hands values back purely by position. The result enum and the details map travel as
 * Serializable values, and the strings and timestamp are written directly.
 */
package com.lannono.sdk.activityfeed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Base representation of a single activity item within an activity feed
 */

public class ActivityItem implements Parcelable, JsonModel{

    @SerializedName("transactionId")
    @NonNull
    private String mTransactionId;

    @SerializedName("result")
    private ResultType mResult;

    @SerializedName("completedTimestamp")
    private long mCompletedTimestamp;

    @SerializedName("organisationId")
    private String mOrganisationId;

    @SerializedName("organisationDisplayName")
    private String mOrganisationDisplayName;

    @SerializedName("activityType")
    private String mActivityType;

    @SerializedName("service")
    private String mService;

    @SerializedName("logoUrl")
    private String mLogoUrl;

    /**
     * Typed as HashMap rather than Map so that writeSerializable can take it, since HashMap is
     * Serializable.
     */
    @SerializedName("activityDetails")
    private HashMap<String, String> mActivityDetails;

    public ActivityItem(@NonNull String transactionId,
                         ResultType result,
                         long completedTimestamp,
                         String organisationId,
                         String organisationDisplayName,
                         String activityType,
                         String service,
                         String logoUrl,
                         HashMap<String, String> activityDetails){

        mTransactionId = transactionId;
        mResult = result;
        mCompletedTimestamp = completedTimestamp;
        mOrganisationId = organisationId;
        mOrganisationDisplayName = organisationDisplayName;
        mActivityType = activityType;
        mActivityDetails = activityDetails;
        mService = service;
        mLogoUrl = logoUrl;

    }

    /**
     * Used only through CREATOR, and reads the fields in exactly the order that writeToParcel
     * writes them.
     */
    @SuppressWarnings("unused")
    private ActivityItem(final Parcel in) {

        mTransactionId = in.readString();
        // readSerializable returns Object, so any drift in the write order would show up here as a
        // ClassCastException.
        mResult = (ResultType) in.readSerializable();
        mCompletedTimestamp = in.readLong();
        mOrganisationId = in.readString();
        mOrganisationDisplayName = in.readString();
        mActivityType = in.readString();
        mService = in.readString();
        mLogoUrl = in.readString();
        mActivityDetails = new HashMap<>();
        // Unchecked cast, so the key and value types of the map are not verified at runtime.
        mActivityDetails = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        dest.writeString(mTransactionId);
        // The enum is written with Java serialization to match the readSerializable call in the
        // Parcel constructor.
        dest.writeSerializable(mResult);
        dest.writeLong(mCompletedTimestamp);
        dest.writeString(mOrganisationId);
        dest.writeString(mOrganisationDisplayName);
        dest.writeString(mActivityType);
        dest.writeString(mService);
        dest.writeString(mLogoUrl);
        // Written last, so it must stay the last value read in the Parcel constructor.
        dest.writeSerializable(mActivityDetails);
    }

    /**
     * Returns the stored map itself, typed as Map, so any change a caller makes to it also changes
     * this item.
     */
    public Map<String, String> getActivityDetails() {
        return mActivityDetails;
    }

    public String getActivityType() {
        return mActivityType;
    }

    public long getCompletedTimestamp() {
        return mCompletedTimestamp;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getOrganisationDisplayName() {
        return mOrganisationDisplayName;
    }

    public String getOrganisationId() {
        return mOrganisationId;
    }

    public ResultType getResult() {
        return mResult;
    }

    public String getService() {
        return mService;
    }

    @NonNull
    public String getTransactionId(){
        return mTransactionId;
    }

    /**
     * Lets the Android framework rebuild items from a Parcel and allocate typed arrays when
     * unparcelling lists of items.
     */
    public static final Creator<ActivityItem> CREATOR = new Creator<ActivityItem>() {

        @Override
        public ActivityItem createFromParcel(final Parcel source) {

            return new ActivityItem(source);
        }

        @Override
        public ActivityItem[] newArray(final int size) {

            return new ActivityItem[size];
        }
    };
}
