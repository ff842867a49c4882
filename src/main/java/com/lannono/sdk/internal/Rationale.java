package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

import km.a_2;
import km.c_2;

public class Rationale implements JsonModel {

    @a_2
    @c_2("id")
    private String id;

    @a_2
    @c_2("type")
    private String type;

    @a_2
    @c_2("cause")
    private String cause;

    @a_2
    @c_2("timestamp")
    private long timestamp;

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
        return "Rationale{" +
                "mId='" + id + '\'' +
                ", mType='" + type + '\'' +
                ", mCause='" + cause + '\'' +
                ", mTimestamp=" + timestamp +
                '}';
    }
}
