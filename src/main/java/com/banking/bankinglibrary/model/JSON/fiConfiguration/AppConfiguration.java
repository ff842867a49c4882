package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/**
 * The institution's app settings: where its web pages are, on its online banking service.
 */
public class AppConfiguration {
    private final String serviceUrl;

    public AppConfiguration(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    /** The web page of the account preferences, opened with the session's sign-on headers. */
    public String getModernAccountPreferencesURL() {
        return serviceUrl + "sso/account-preferences";
    }
}
