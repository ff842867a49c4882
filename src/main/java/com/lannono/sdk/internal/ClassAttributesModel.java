/*
 * Holds a class name and its additional attributes as a Gson JSON model. Both fields are marked
 * @Expose and use the keys "additionalAttributes" and "className". The setters and getters read
 * and write the fields directly, with no checks.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class ClassAttributesModel implements JsonModel {
    @Expose
    @SerializedName("additionalAttributes")
    AdditionalAttributes additionalAttributes;
    @Expose
    @SerializedName("className")
    String className;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setAdditionalAttributes(AdditionalAttributes additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    public AdditionalAttributes getAdditionalAttributes() {
        return this.additionalAttributes;
    }

    public String getClassName() {
        return this.className;
    }
}
