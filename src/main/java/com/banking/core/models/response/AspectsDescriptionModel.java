package com.banking.core.models.response;

/**
 * How an aspect is shown: only on the home page or everywhere, and whether its snippet is loaded as
 * HTML ("HTML") and with which base URL.
 */
public class AspectsDescriptionModel {
    private Boolean showOnlyOnHomePage;
    private String loadType;
    private String loadWithUrl;

    public Boolean getShowOnlyOnHomePage() {
        return showOnlyOnHomePage;
    }

    public String getLoadType() {
        return loadType;
    }

    public String getLoadWithUrl() {
        return loadWithUrl;
    }
}
