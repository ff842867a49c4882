/*
 * Gson model of a rationale; only fields marked with Expose are read or written, each under its
 * SerializedName key, and the timestamp defaults to 0 when absent.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rationale implements JsonModel {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("cause")
    private String cause;

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getCause() {
        return cause;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // The label text is fixed and uses m-prefixed names that differ from the JSON keys; code
        // is left out of the string.
        return "Rationale{" +
                "mId='" + id + '\'' +
                ", mType='" + type + '\'' +
                ", mCause='" + cause + '\'' +
                ", mTimestamp=" + timestamp +
                '}';
    }
}
