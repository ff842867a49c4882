/*
 * Holds a selection requirement's choice type, offered choices, display name and id, each read
 * from the JSON key named on its field.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.SelectionDataType;
import com.lannono.sdk.common.data.network.model.JsonModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelectionData implements JsonModel {

    @Expose
    @SerializedName("choiceType")
    private SelectionDataType choiceType;

    /**
     * Null when the reply has no choices key.
     */
    @Expose
    @SerializedName("choices")
    private List<Choice> choices;

    @Expose
    @SerializedName("displayName")
    private String displayName;

    @Expose
    @SerializedName("id")
    private String id;

}
