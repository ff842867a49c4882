/*
 * Describes one node of a requirement policy as a JSON model: a single AuthUiData requirement with
 * its id, priority, metadata, selection data and timestamp, plus a list of child ContextSource
 * nodes joined by a combination type. Since the child list holds this same type, Gson can read a
 * nested policy of any depth into one tree. The mode is kept out of JSON and is set only in code.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.RequirementMode;
import com.lannono.arocontroller.model.policy.Metadata;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

public class ContextSource implements JsonModel {

    /**
     * transient keeps Gson from reading or writing it; the initializer makes it POLICY_DRIVEN when
     * the no-argument constructor runs, and setMode is the only other writer.
     */
    @NonNull
    private transient RequirementMode mode = RequirementMode.POLICY_DRIVEN;

    /**
     * No setter exists, so only deserialization fills it; a missing key leaves 0.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("timestamp")
    private long timestamp;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("combinationType")
    private RequirementsCombinationType combinationType;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("requirement")
    private AuthUiData requirement;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("metadata")
    private Metadata metadata;

    /**
     * Boxed, so a missing key leaves null rather than 0; no method here reads or writes it, so
     * only Gson fills it.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("priority")
    private Integer priority;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("requirementId")
    private String requirementId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("requirementsCombination")
    private List<ContextSource> requirementsCombination;

    /**
     * Has a getter but no setter, so its value only comes from JSON.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("selectionData")
    private SelectionData selectionData;

    public String getRequirementId() {
        return requirementId;
    }

    public AuthUiData getRequirement() {
        return requirement;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setRequirementId(String requirementId) {
        this.requirementId = requirementId;
    }

    public void setMode(@NonNull RequirementMode mode) {
        this.mode = mode;
    }

    public void setRequirementsCombination(List<ContextSource> requirementsCombination) {
        this.requirementsCombination = requirementsCombination;
    }

    public void setCombinationType(RequirementsCombinationType combinationType) {
        this.combinationType = combinationType;
    }

    public void setRequirement(AuthUiData requirement) {
        this.requirement = requirement;
    }

    /**
     * NonNull is not checked here; a deserialized instance can still return null from getMetadata.
     */
    public void setMetadata(@NonNull Metadata metadata) {
        this.metadata = metadata;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<ContextSource> getRequirementsCombination() {
        return requirementsCombination;
    }

    @NonNull
    public RequirementMode getMode() {
        return mode;
    }

    public RequirementsCombinationType getCombinationType() {
        return combinationType;
    }

    public SelectionData getSelectionData() {
        return selectionData;
    }
}
