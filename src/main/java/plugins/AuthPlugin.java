package plugins;

import com.banking.bankinglibrary.utils.EncryptionHelper;
import com.banking.bankinglibrary.utils.Preferences;

/**
 * Keeps the credentials of the user who last signed in on this device, encrypted in the app's
 * preferences, for signing in again with a biometric. The username it is given is the session's,
 * already encrypted.
 */
public class AuthPlugin {
    private static final String KEY_USERNAME = "auth_plugin_username";
    private static final String KEY_PASSWORD = "auth_plugin_password";

    public void storeCredentials(String encryptedUsername, String password) {
        Preferences.putString(KEY_USERNAME, encryptedUsername);
        Preferences.putString(KEY_PASSWORD, EncryptionHelper.encrypt(password));
    }

    public boolean hasCredentials() {
        return Preferences.getString(KEY_USERNAME) != null && Preferences.getString(KEY_PASSWORD) != null;
    }

    /** Username and password in plain text, or null when none are kept. */
    public String[] getCredentials() {
        if (!hasCredentials()) {
            return null;
        }
        return new String[]{EncryptionHelper.decrypt(Preferences.getString(KEY_USERNAME)),
                EncryptionHelper.decrypt(Preferences.getString(KEY_PASSWORD))};
    }

    public void clearCredentials() {
        Preferences.remove(KEY_USERNAME);
        Preferences.remove(KEY_PASSWORD);
    }
}
