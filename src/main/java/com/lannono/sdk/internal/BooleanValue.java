/*
 * Gson model carrying either a boolean result or an error string under the JSON keys booleanValue
 * and errorValue. Each static factory fills just one field, leaving value false or error null for
 * the other.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class BooleanValue implements JsonModel {

    @Expose
    @SerializedName("booleanValue")
    private boolean value;

    @Expose
    @SerializedName("errorValue")
    private String error;

    public BooleanValue() {
    }

    /**
     * The value stays false here, so a caller must check getError before trusting getValue.
     */
    public static BooleanValue ofError(@NonNull String error) {
        BooleanValue errorValue = new BooleanValue();
        errorValue.setError(error);
        return errorValue;
    }

    /**
     * The error stays null, which is how a success is told apart from ofError.
     */
    public static BooleanValue ofValue(boolean value) {
        BooleanValue booleanValue = new BooleanValue();
        booleanValue.setValue(value);
        return booleanValue;
    }

    public String getError() {
        return error;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public void setError(String error) {
        this.error = error;
    }

    @NonNull
    @Override
    public String toString() {
        // Debug text only; its labels mValue and mError differ from the JSON keys.
        return "BooleanValue{" +
            "mValue=" + value +
            ", mError='" + error + '\'' +
            '}';
    }
}
