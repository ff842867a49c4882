package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

/**
 * The institution's login page settings; until its configuration is loaded, the app's own.
 */
public class LoginPageConfiguration {
    private boolean showPasswordEnabled;
    private boolean rememberUsernameEnabled;
    private String forgotLoginUrl;

    public LoginPageConfiguration() {
        showPasswordEnabled = Utils.getAppContext().getResources().getBoolean(R.bool.login_show_password_enabled);
        rememberUsernameEnabled = Utils.getAppContext().getResources().getBoolean(R.bool.login_remember_username_enabled);
    }

    public boolean isShowPasswordEnabled() {
        return showPasswordEnabled;
    }

    public boolean isRememberUsernameEnabled() {
        return rememberUsernameEnabled;
    }

    /**
     * Null when the institution names no page of its own.
     */
    public String getForgotLoginUrl() {
        return forgotLoginUrl;
    }
}
