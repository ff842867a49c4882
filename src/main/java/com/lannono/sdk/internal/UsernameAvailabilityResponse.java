/*
 * Gson model of the server's username-check reply, which holds the availability under the state
 * key.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UsernameAvailabilityResponse implements JsonModel {

    @Expose
    @SerializedName("state")
    private final com.lannono.sdk.activation.UsernameAvailability availability;

    public UsernameAvailabilityResponse(com.lannono.sdk.activation.UsernameAvailability availability) {
        this.availability = availability;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UsernameAvailabilityResponse that = (UsernameAvailabilityResponse) o;
        // Uses reference comparison, so two responses are equal only when they hold the same
        // availability instance or both hold null.
        return availability == that.availability;
    }

    @Override
    public int hashCode() {
        // A null availability hashes to 0, which matches equals treating two nulls as equal.
        return availability != null ? availability.hashCode() : 0;
    }

    public com.lannono.sdk.activation.UsernameAvailability getAvailability() {
        return availability;
    }
}
