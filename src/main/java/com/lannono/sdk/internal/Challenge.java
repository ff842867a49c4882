/*
 * Gson model for a challenge entry: only the @Expose fields map to their given JSON names, and
 * challengeData nests more Challenge objects, so entries form a tree of any depth.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

/**
 * Challenge JSON model.
 */
public class Challenge implements JsonModel {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    private String id;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("displayValue")
    private String displayValue;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("displayName")
    private String displayName;

    /**
     * Recursive list of child challenges; it stays null when the JSON omits the key, since Gson
     * leaves unmatched fields unset.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("challengeData")
    private List<Challenge> challengeData;

    public String getId() {
        return id;
    }

    /**
     * Setters are annotated non-null, but getters can still return null for fields the JSON
     * lacked.
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public List<Challenge> getChallengeData() {
        return challengeData;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayValue(@NonNull String displayValue) {
        this.displayValue = displayValue;
    }
}
