package com.banking.core.models.response;

import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;

/**
 * The service's answer to a successful login: who is signed in, and their configuration. The session
 * token comes in the response's authorization_token header.
 */
public class LoginResponseModel {
    private String userName;
    private String displayName;
    private boolean temporaryPassword;
    private UserConfigurationDataContainer userConfiguration;

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The password was issued by the bank and must be changed before the session goes on. */
    public boolean isTemporaryPassword() {
        return temporaryPassword;
    }

    /** The signed-in user's configuration, one section per feature. */
    public UserConfigurationDataContainer getUserConfiguration() {
        return userConfiguration;
    }
}
