/*
 * A JSON model with one public, mutable field: a map of attribute names to values.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.Map;

/**
 * Free-form attributes sent beside a class name.
 */
public class AdditionalAttributes implements JsonModel {

    /**
     * Serialized under the key "attributes"; nothing here sets it, so callers fill it after
     * construction.
     */
    @Expose
    @SerializedName("attributes")
    public Map<String, String> attributes;
}
