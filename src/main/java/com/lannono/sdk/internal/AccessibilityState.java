package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * Both flags stay false until their setters are called, so an unset state reads as disabled.
 */
public class AccessibilityState implements JsonModel {

    @km.a_2
    @km.c_2("touchExplorationEnabled")
    private boolean touchExplorationEnabled;
    @km.a_2
    @km.c_2("accessibilityEnabled")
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
