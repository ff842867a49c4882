/*
 * Holds two accessibility flags as a JSON model. Gson reads and writes each field under its
 * @SerializedName key, and @Expose marks both fields for serializers that handle only exposed
 * fields. The setters and getters give plain access, and both flags default to false until set or
 * filled from JSON.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class AccessibilityState implements JsonModel {

    @Expose
    @SerializedName("touchExplorationEnabled")
    private boolean touchExplorationEnabled;
    @Expose
    @SerializedName("accessibilityEnabled")
    private boolean accessibilityEnabled;

    public void setAccessibilityEnabled(boolean accessibilityEnabled) {
        this.accessibilityEnabled = accessibilityEnabled;
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityEnabled;
    }

    public void setTouchExplorationEnabled(boolean touchExplorationEnabled) {
        this.touchExplorationEnabled = touchExplorationEnabled;
    }

    public boolean isTouchExplorationEnabled() {
        return touchExplorationEnabled;
    }
}
