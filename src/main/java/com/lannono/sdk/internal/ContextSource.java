package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.RequirementMode;
import com.lannono.arocontroller.model.policy.Metadata;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

public class ContextSource implements JsonModel {

    @NonNull
    private transient RequirementMode mode = RequirementMode.POLICY_DRIVEN;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("combinationType")
    private RequirementsCombinationType combinationType;

    @Expose
    @SerializedName("requirement")
    private AuthUiData requirement;

    @Expose
    @SerializedName("metadata")
    private Metadata metadata;

    @Expose
    @SerializedName("priority")
    private Integer priority;

    @Expose
    @SerializedName("requirementId")
    private String requirementId;

    @Expose
    @SerializedName("requirementsCombination")
    private List<ContextSource> requirementsCombination;

    @Expose
    @SerializedName("selectionData")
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
