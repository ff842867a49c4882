package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import km.a_2;
import km.c_2;

/**
 * {@link JsonModel} implementation holding a timezone and a timestamp.
 */
public class TimestampInfo implements JsonModel
{
    @a_2
    @c_2("timezone")
    private String timezone;

    @a_2
    @c_2("timestamp")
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
