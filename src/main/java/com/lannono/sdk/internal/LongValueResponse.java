/*
 * Gson model carrying either a Long value or an error message. Each of the two factory methods
 * sets only one field, leaving the other null.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * Model class for Long json's response json object
 */
public class LongValueResponse implements JsonModel {

    /**
     * Mapped to the JSON key errorValue, not to the field name.
     */
    @Expose
    @SerializedName("errorValue")
    private String errorMessage;

    @Expose
    @SerializedName("longValue")
    private Long longValue;

    public static LongValueResponse ofLong(Long longValue)
    {
        final LongValueResponse jsonObject = new LongValueResponse();
        jsonObject.setLongValue(longValue);

        return jsonObject;
    }

    public static LongValueResponse ofError(@NonNull String exception)
    {
        final LongValueResponse jsonObject = new LongValueResponse();

        jsonObject.setErrorMessage(exception);

        return jsonObject;
    }

    /**
     * Gets the error of this object.
     */
    public String getErrorMessage()
    {
        return errorMessage;
    }

    private void setErrorMessage(final String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    /**
     * Gets the long value of this object.
     */
    public Long getLongValue()
    {
        return longValue;
    }

    private void setLongValue(final Long longValue)
    {
        this.longValue = longValue;
    }

    @NonNull
    @Override
    public String toString()
    {
        // Quotes the error, so a missing one prints as 'null' while a missing value prints as
        // null.
        return "LongValue{" + "mValue=" + longValue + ", mError='" + errorMessage + '\'' + '}';
    }
}
