/*
 * A JSON model of a person's name parts, serialized by Gson through the @Expose and
 * @SerializedName fields. The constructor takes given and family names and derives displayName and
 * preferredName from them. Later setters change each field on its own, so a derived value is not
 * refreshed when its source changes. equals and hashCode compare all seven fields.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.Objects;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonName implements JsonModel {
    @Expose
    @SerializedName("honorificPrefix")
    private String honorificPrefix;

    @Expose
    @SerializedName("givenName")
    private String givenName;

    @Expose
    @SerializedName("middleName")
    private String middleName;

    @Expose
    @SerializedName("familyName")
    private String familyName;

    @Expose
    @SerializedName("honorificSuffix")
    private String honorificSuffix;

    @Expose
    @SerializedName("preferredName")
    private String preferredName;

    @Expose
    @SerializedName("displayName")
    @NonNull
    private String displayName;

    /**
     * Does not update displayName or preferredName, which keep the values derived when the object
     * was built.
     */
    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setHonorificPrefix(String honorificPrefix) {
        this.honorificPrefix = honorificPrefix;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getHonorificPrefix() {
        return honorificPrefix;
    }

    public String getPreferredName() {
        return preferredName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getHonorificSuffix() {
        return honorificSuffix;
    }

    public void setHonorificSuffix(String honorificSuffix) {
        this.honorificSuffix = honorificSuffix;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    /**
     * For givenName Ann and familyName Lee, displayName becomes Ann Lee and preferredName Ann;
     * string concatenation turns a null part into the text null, so a null given name gives null
     * Lee.
     */
    public PersonName(String givenName, String familyName) {
        this.givenName = givenName;
        this.familyName = familyName;
        this.displayName = givenName + " " + familyName;
        this.preferredName = givenName;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PersonName that = (PersonName) o;
        // Objects.equals lets each optional part be null on both sides and still match, and a null
        // on one side only is a mismatch.
        if (!Objects.equals(honorificPrefix, that.honorificPrefix))
            return false;
        if (!Objects.equals(givenName, that.givenName))
            return false;
        if (!Objects.equals(middleName, that.middleName))
            return false;
        if (!Objects.equals(familyName, that.familyName))
            return false;
        if (!Objects.equals(honorificSuffix, that.honorificSuffix))
            return false;
        if (!Objects.equals(preferredName, that.preferredName))
            return false;
        return Objects.equals(displayName, that.displayName);
    }

    @Override
    public int hashCode() {
        int result = honorificPrefix != null ? honorificPrefix.hashCode() : 0;
        result = 31 * result + (givenName != null ? givenName.hashCode() : 0);
        result = 31 * result + (middleName != null ? middleName.hashCode() : 0);
        result = 31 * result + (familyName != null ? familyName.hashCode() : 0);
        result = 31 * result + (honorificSuffix != null ? honorificSuffix.hashCode() : 0);
        result = 31 * result + (preferredName != null ? preferredName.hashCode() : 0);
        // displayName is hashed without a null check, unlike the other fields, because it is
        // declared @NonNull and the constructor always sets it to a concatenated string.
        result = 31 * result + displayName.hashCode();
        return result;
    }

    /**
     * The caller must pass a non-null value, since hashCode dereferences this field directly.
     */
    public void setDisplayName(@NonNull String displayName) {
        this.displayName = displayName;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }
}
