package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link JsonModel} implementation holding a timezone and a timestamp.
 */
public class TimestampInfo implements JsonModel
{
    @Expose
    @SerializedName("timezone")
    private String timezone;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    public TimestampInfo(@NonNull String timezone, long timestamp)
    {
        this.timezone = timezone;
        this.timestamp = timestamp;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getTimezone()
    {
        return timezone;
    }
}
