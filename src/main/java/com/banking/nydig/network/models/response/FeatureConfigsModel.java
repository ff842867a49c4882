package com.banking.nydig.network.models.response;

/** The crypto feature's configuration for the institution. */
public class FeatureConfigsModel {
    private String fiName;

    public String getFiName() {
        return fiName;
    }

    public void setFiName(String fiName) {
        this.fiName = fiName;
    }

    /** A usable configuration names the institution. */
    public boolean isValidResponse() {
        return fiName != null && !fiName.isEmpty();
    }
}
