package loginprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.banking.bankinglibrary.utils.Utils;

/** The device's login settings: which login was used and the fingerprint login's saved data. */
public final class LoginPreferences {
    public static final String NAME = "login_preferences";
    public static final String KEY_FINGERPRINT = "fingerprint_credentials";

    private LoginPreferences() {
    }

    public static SharedPreferences getPreferences() {
        return Utils.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Drops the fingerprint login's saved data. */
    public static void clearFingerprint() {
        getPreferences().edit().remove(KEY_FINGERPRINT).apply();
    }
}
