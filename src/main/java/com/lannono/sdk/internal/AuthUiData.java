package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

public class AuthUiData implements JsonModel {

    @Expose
    @SerializedName("type")
    private RequirementType type;

    @Expose
    @SerializedName("authenticator")
    private Authenticator authenticator;

    @Expose
    @SerializedName("challengeData")
    private List<Challenge> challengeData;

    @Expose
    @SerializedName("other")
    private OtherInfo other;

    @Expose
    @SerializedName("collector")
    private Collector collector;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("intervention")
    private Intervention intervention;

    public Collector getCollector() {
        return collector;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public List<Challenge> getChallengeData() {
        return challengeData;
    }

    public void setType(RequirementType type) {
        this.type = type;
    }

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    public void setOther(OtherInfo other) {
        this.other = other;
    }

    public void setCollector(Collector collector) {
        this.collector = collector;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setChallengeData(@NonNull List<Challenge> challengeData) {
        this.challengeData = challengeData;
    }

    public void setIntervention(@NonNull Intervention intervention) {
        this.intervention = intervention;
    }

    public OtherInfo getOther() {
        return other;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public RequirementType getType() {
        return type;
    }

    public Intervention getIntervention() {
        return intervention;
    }
}
