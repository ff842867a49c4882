/*
 * Holds one authentication requirement as a JSON model: its requirement type, the authenticator,
 * nested challenges, extra info, a collector, a timestamp and an intervention. Every field carries
 * Expose and SerializedName, so Gson reads and writes it under the annotation's key, and a Java
 * field can be renamed without changing the JSON. Instances are filled by deserialization or the
 * setters and read back through the getters. ContextSource holds one as its requirement.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

public class AuthUiData implements JsonModel {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("type")
    private RequirementType type;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("authenticator")
    private Authenticator authenticator;

    /**
     * May be null after deserialization if the key is absent; ConsentBuilder.convertChallenges
     * maps null to an empty list and recurses into each challenge's own children.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("challengeData")
    private List<Challenge> challengeData;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("other")
    private OtherInfo other;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("collector")
    private Collector collector;

    /**
     * Primitive, so an absent key leaves 0 rather than null.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("timestamp")
    private long timestamp;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("intervention")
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

    /**
     * NonNull here is only an annotation; nothing checks it, and getChallengeData can still return
     * null when the JSON omitted the list.
     */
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
