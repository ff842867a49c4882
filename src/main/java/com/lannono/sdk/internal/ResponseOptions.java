/*
 * Holds the answer strings read from the JSON key "options"; the list stays null when the reply
 * has no such key.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

/**
 * The answers an intervention template offers.
 */
public final class ResponseOptions implements JsonModel {
    @Expose
    @SerializedName("options")
    private List<String> options;
}
