package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.RequirementMode;
import com.lannono.arocontroller.model.policy.Metadata;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

public class ContextSource implements JsonModel {

    @NonNull
    private transient RequirementMode mode = RequirementMode.POLICY_DRIVEN;

    @km.a_2
    @km.c_2("timestamp")
    private long timestamp;

    @km.a_2
    @km.c_2("combinationType")
    private RequirementsCombinationType combinationType;

    @km.a_2
    @km.c_2("requirement")
    private AuthUiData requirement;

    @km.a_2
    @km.c_2("metadata")
    private Metadata metadata;

    @km.a_2
    @km.c_2("priority")
    private Integer priority;

    @km.a_2
    @km.c_2("requirementId")
    private String requirementId;

    @km.a_2
    @km.c_2("requirementsCombination")
    private List<ContextSource> requirementsCombination;

    @km.a_2
    @km.c_2("selectionData")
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
