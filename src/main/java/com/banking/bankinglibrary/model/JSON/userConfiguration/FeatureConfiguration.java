package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** A section of the user's configuration that turns one feature on or off. */
public class FeatureConfiguration {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
