package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

public class AuthUiData implements JsonModel {

    @km.a_2
    @km.c_2("type")
    private RequirementType type;

    @km.a_2
    @km.c_2("authenticator")
    private Authenticator authenticator;

    @km.a_2
    @km.c_2("challengeData")
    private List<Challenge> challengeData;

    @km.a_2
    @km.c_2("other")
    private OtherInfo other;

    @km.a_2
    @km.c_2("collector")
    private Collector collector;

    @km.a_2
    @km.c_2("timestamp")
    private long timestamp;

    @km.a_2
    @km.c_2("intervention")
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
