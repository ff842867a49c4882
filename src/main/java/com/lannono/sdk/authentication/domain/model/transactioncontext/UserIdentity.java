/*
 * Describes a user identity: metadata, an external id, a state string, user and login identifiers
 * keyed by QualifiedIdentity, role and group maps, extra attributes and a timestamp. Each field
 * maps to the JSON key given in its @SerializedName. The nested Builder requires the timestamp in
 * its constructor and takes everything else through chained setters. build passes all of it to the
 * private constructor, after which the values are read through getters.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.Metadata;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserIdentity implements JsonModel {

    @Expose @SerializedName("metadata") private Metadata mMetadata;
    @Expose @SerializedName("externalUniqueId") private String mExternalUniqueId;
    @Expose @SerializedName("state") private String mState;
    /**
     * Both keys and values are QualifiedIdentity, which keeps Object's equals and hashCode. A
     * lookup only hits when given the very key instance that was put. For example, get(new
     * QualifiedIdentity("ns", "42")) returns null even if an entry was stored under another
     * instance with the same namespace and id.
     */
    @Expose @SerializedName("userIds") private Map<QualifiedIdentity, QualifiedIdentity> mUserIds;
    @Expose @SerializedName("loginIds") private Map<QualifiedIdentity, QualifiedIdentity> mLoginIds;
    @Expose @SerializedName("roles") private Map<String, String> mRoles;
    @Expose @SerializedName("groups") private Map<String, String> mGroups;

    @Expose @SerializedName("additionalAttributes") private Map<String, String> mAdditionalAttributes;
    /**
     * Primitive, so it always holds a number; the Builder constructor is where it gets set.
     */
    @Expose @SerializedName("timestamp") @NonNull private long mTimestamp;

    /**
     * Private, so code outside this class makes instances through Builder.build.
     */
    private UserIdentity(Metadata metadata, String externalUniqueId, String state,
                         Map<QualifiedIdentity, QualifiedIdentity> userIds,
                         Map<QualifiedIdentity, QualifiedIdentity> loginIds,
                         Map<String, String> roles, Map<String, String> groups,
                         Map<String, String> additionalAttributes, @NonNull long timestamp) {
        mMetadata = metadata;
        mExternalUniqueId = externalUniqueId;
        mState = state;
        // Every map is stored by reference, so the UserIdentity reflects later changes to the maps
        // the caller passed in.
        mUserIds = userIds;
        mLoginIds = loginIds;
        mRoles = roles;
        mGroups = groups;
        mAdditionalAttributes = additionalAttributes;
        mTimestamp = timestamp;
    }

    public Map<String, String> getAdditionalAttributes() {
        return mAdditionalAttributes;
    }

    public String getExternalUniqueId() {
        return mExternalUniqueId;
    }

    public Map<String, String> getGroups() {
        return mGroups;
    }

    public Map<QualifiedIdentity, QualifiedIdentity> getLoginIds() {
        return mLoginIds;
    }

    public Metadata getMetadata() {
        return mMetadata;
    }

    public Map<String, String> getRoles() {
        return mRoles;
    }

    public String getState() {
        return mState;
    }

    @NonNull
    public long getTimestamp() {
        return mTimestamp;
    }

    public Map<QualifiedIdentity, QualifiedIdentity> getUserIds() {
        return mUserIds;
    }

    /**
     * Fields other than mTimestamp stay null until their setters are called, and build passes
     * those nulls through unchanged.
     */
    public static final class Builder {
        private Metadata mMetadata;
        private String mExternalUniqueId;
        private String mState;
        private Map<QualifiedIdentity, QualifiedIdentity> mUserIds;
        private Map<QualifiedIdentity, QualifiedIdentity> mLoginIds;
        private Map<String, String> mRoles;
        private Map<String, String> mGroups;

        private Map<String, String> mAdditionalAttributes;
        private long mTimestamp;

        /**
         * The timestamp is the only required value, so every UserIdentity carries one chosen by
         * the caller instead of defaulting to 0.
         */
        public Builder(@NonNull long timestamp) {
            this.mTimestamp = timestamp;
        }

        /**
         * Can be called repeatedly; each resulting UserIdentity shares the same map instances the
         * builder holds.
         */
        public final UserIdentity build() {
            return new UserIdentity(mMetadata, mExternalUniqueId, mState, mUserIds, mLoginIds, mRoles, mGroups, mAdditionalAttributes, mTimestamp);
        }

        public final Builder setAdditionalAttributes(Map<String, String> additionalAttributes) {
            this.mAdditionalAttributes = additionalAttributes; return this;
        }

        public final Builder setExternalUniqueId(String externalUniqueId) {
            mExternalUniqueId = externalUniqueId; return this;
        }

        public final Builder setGroups(Map<String, String> groups) {
            mGroups = groups; return this;
        }

        /**
         * Like setUserIds, keys must be the same QualifiedIdentity instances later used for
         * lookups, because equality is by reference.
         */
        public final Builder setLoginIds(Map<QualifiedIdentity, QualifiedIdentity> loginIds) {
            mLoginIds = loginIds; return this;
        }

        public final Builder setMetadata(Metadata metadata) {
            mMetadata = metadata; return this;
        }

        public final Builder setRoles(Map<String, String> roles) {
            mRoles = roles; return this;
        }

        public final Builder setState(String state) {
            mState = state; return this;
        }

        public final Builder setUserIds(Map<QualifiedIdentity, QualifiedIdentity> userIds) {
            mUserIds = userIds; return this;
        }
    }
}
