/*
 * Mutable Gson model of one named setting, with display name, type and value all held as strings,
 * and equality and hashing based on all four fields.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingEntry implements JsonModel {

    /**
     * No constructor sets these fields, so until the setters or Gson fill them they are null
     * despite the NonNull markers.
     */
    @NonNull
    @Expose
    @SerializedName("name")
    private String name;

    @NonNull
    @Expose
    @SerializedName("displayName")
    private String displayName;

    @NonNull
    @Expose
    @SerializedName("type")
    private String type;

    @NonNull
    @Expose
    @SerializedName("value")
    private String value;

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }
    public void setName(@NonNull String name) {
        this.name = name;
    }
    public void setDisplayName(@NonNull String displayName) {
        this.displayName = displayName;
    }
    public void setValue(@NonNull String value) {
        this.value = value;
    }
    @NonNull
    public String getType() {
        return type;
    }
    public void setType(@NonNull String type) {
        this.type = type;
    }
    @NonNull
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SettingEntry that = (SettingEntry) o;
        // Calls equals on this object's own fields directly, so all four must be set; a null field
        // here throws NullPointerException.
        return name.equals(that.name) && displayName.equals(that.displayName) && type.equals(that.type) && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals using the usual 31 multiplier, so equal entries
        // always hash alike; it has the same non-null requirement.
        int result = name.hashCode();
        result = 31 * result + displayName.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + value.hashCode();
        return result;
    }
}
