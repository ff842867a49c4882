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
    private final LabelsMap passwordLabelsMap = new LabelsMap(Utils.getAppContext().getString(R.string.login_password_label));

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

    /**
     * What the institution calls the password (e.g. "Passcode"), by language.
     */
    public LabelsMap getPasswordLabelsMap() {
        return passwordLabelsMap;
    }

    /**
     * A label in each language the institution gives, with the app's own as the fallback.
     */
    public static class LabelsMap {
        private final java.util.Map<String, String> byLanguage = new java.util.HashMap<>();
        private final String fallback;

        public LabelsMap(String fallback) {
            this.fallback = fallback;
        }

        public String getStringForLocale(java.util.Locale locale) {
            String label = byLanguage.get(locale.getLanguage());
            return label != null ? label : fallback;
        }
    }
}
