/*
 * Static helpers for login vault state and credential hashing. updateVaultState and
 * validateCredentials query the session-scoped login objects from SessionCleaner.get and
 * VaultPreferences, then call logVaultEntries to walk the vault store. Hashing takes two routes:
 * realHash makes a SHA-256 digest of a user id and falls back to md5Hash when that fails, while
 * hashWithSalt runs PBKDF2 over a password with a salt that getSalt2 reads from per-user
 * preferences or generates. toHex turns every digest into lowercase hex. createVault is
 * synchronized, so two threads cannot interleave the existence check and the creation.
 */
package loginsecurity;

import android.text.TextUtils;

import analytics.AnalyticsTracker;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.utils.PreferenceUtils;
import com.banking.bankinglibrary.utils.JsonPreferences;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;
import com.intuit.security.SecureVaultUtility;
import loginprefs.LoginPreferences;
import loginprefs.VaultPreferences;
import mobilesecurity.MobileSecurity;
import session.AppSession;
import vault.VaultStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class LoginSecurityUtils
{

    /**
     * Returns true when either the remembered flag or the vault-enabled preference is set; only
     * when both are false is the vault under encKey deleted before false is returned.
     */
    public static boolean updateVaultState(String encKey)
    {
        CryptoHistoricalDataListener cryptoVault = SessionCleaner.get(CryptoHistoricalDataListener.class);
        boolean isRemembered = cryptoVault.isRemembered();
        boolean isVaultEnabled = VaultPreferences.get().isVaultEnabled();

        boolean shouldVaultBeOn = isRemembered || isVaultEnabled;

        if (!shouldVaultBeOn)
        {
            VaultStore.delete(encKey);
        }
        // Runs whether or not a deletion happened, so it walks the store as it stands afterwards.
        LoginSecurityUtils.logVaultEntries();
        return shouldVaultBeOn;
    }

    /**
     * Encodes each byte as two lowercase hex digits, upper nibble first, so the output is twice
     * the input length. For example, byte 0xA3 gives mid 10, which becomes 'a' (10+87=97), then 3,
     * which becomes '3' (3+48=51), yielding "a3". An empty array gives "".
     */
    public static String toHex(byte[] bytes)
    {
        StringBuffer binStringBuff = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            // The mask matters because bytes are signed: 0xA3 is -93, the shift of its
            // sign-extended int leaves 0x0FFFFFFA, and & 0xf keeps only 10.
            int mid = (bytes[i] >>> 4) & 0xf; // shift right 4 leaving upper nibble.
            for (int j = 0; j < 2; j++)
            {
                // if upper nibble is A-F turn it into a letter from that range else into 0-9.
                if (mid >= 0 && mid <= 9) binStringBuff.append((char) (mid + 48));
                else binStringBuff.append((char) (mid + 87)); // -10 for 0-f offset plus 97
                mid = bytes[i] & 0xf; // clear upper nibble and repeat loop for lower nibble.
            }
        }
        return binStringBuff.toString();
    }

    /**
     * Copies the "clearKeys" flag from the user's preferences into the session's remember-device
     * setting, passing true as the fallback value to getBoolean.
     */
    public static void migrateRememberDevice()
    {
        String user = AppSession.get().getPreferencesName();
        JsonPreferences prefs = new JsonPreferences(user);
        boolean oldRemDevState = prefs.getBoolean("clearKeys", true);
        Utils.logDebug("VaultUtils", "oldRememberDevice   " + oldRemDevState);
        AppSession.get().setRememberDevice(oldRemDevState);
    }

    /**
     * Creates a vault only when checkVault reports NO_DATA_FOUND; any other result returns false
     * without creating anything. A SecureVaultException from either call is rethrown as a new one
     * that keeps the original error code and prefixes the message.
     */
    public synchronized static boolean createVault(String vaultKey, String salt_1, String salt_2) throws SecureVaultException
    {
        try
        {
            if (com.intuit.security.SecureVault.checkVault(vaultKey) == SecureVaultException.SecureVaultErrors.NO_DATA_FOUND)
            {
                return com.intuit.security.SecureVault.createVault(vaultKey,salt_1, SecureVaultUtility.Algos.AES128, -1L, -1L, salt_2, null ,false);
            }
            else
            {
                return false;
            }
        }
        catch (SecureVaultException e)
        {
            e.getMessage();
            throw new SecureVaultException("SecureVaultException: Unable to create new vault as "+ e.getMessage(), e.getErrorCode());
        }
    }

    /**
     * Formats the key list only when it is non-null; nothing is returned or stored.
     */
    public static void logVaultKeys()
    {
        String[] allKeys = VaultStore.listKeys();
        if (allKeys != null)
        {
            Arrays.toString(allKeys);
        }
    }

    /**
     * Formats the key list and each vault's entries one per line. A SecureVaultException from
     * getVault ends the walk and is swallowed, so callers such as updateVaultState and
     * validateCredentials never see it.
     */
    public static void logVaultEntries()
    {
        try
        {
            String[] allKeys = VaultStore.listKeys();
            if (allKeys != null)
            {
                Arrays.toString(allKeys).replace(", ", "\n");
                String entries;
                for (String vaultKey : allKeys)
                {
                    entries = Arrays.deepToString(VaultStore.getVault(vaultKey).getEntries()).replace("], ", "\n");
                }
            }
        }
        catch (SecureVaultException e)
        {
            e.getMessage();
        }
    }

    /**
     * Picks the login class from the string PreferenceUtils returns. The fingerprint type also
     * clears stored fingerprint data, the username type clears the session of the
     * CryptoHistoricalDataListener, and any other value returns null.
     */
    public static Class<? extends LoginBase> getLoginClass()
    {
        Class<? extends LoginBase> loginClass = null;
        String loginType = PreferenceUtils.getString(LoginPreferences.getPreferences(), "username_login");

        if (loginType.equals("fingerprint_login"))
        {
            LoginPreferences.clearFingerprint();
            loginClass = FingerprintLogin.class;
        }
        else if (loginType.equals("username_login"))
        {
            loginClass = CryptoHistoricalDataListener.class;
            SessionCleaner.get(CryptoHistoricalDataListener.class).clearSession();
        }

        return loginClass;
    }


    /**
     * Hashes the session's user id through realHash, giving 64 hex characters when SHA-256 is
     * available.
     */
    public static String getHashedUserId()
    {
        String userId = AppSession.get().getUserId();
        return realHash(userId);
    }

    /**
     * Reuses the per-user "salt_for_hash" preference when the user's preferences are valid and the
     * value is non-empty. Otherwise it generates 64 random bytes, giving a 128-character hex salt.
     * A fresh salt is not written back, so a second call that does not save it returns a different
     * value.
     */
    public static String getSalt2(String userId)
    {
        String salt = null;
        if (JsonPreferences.isValid(userId))
        {
            salt = new JsonPreferences(userId).getString("salt_for_hash");
        }
        if (TextUtils.isEmpty(salt))
        {
            try
            {
                SecureRandom random = new SecureRandom();
                byte bytes[] = new byte[64];
                random.nextBytes(bytes);
                salt = LoginSecurityUtils.toHex(bytes);
            }
            catch (Exception e)
            {
                Utils.logDebug("LoginUtil : getSalt()", e.getMessage());
                return null;
            }
        }
        return salt;
    }

    /**
     * Uses the salt string's bytes in the platform default charset, so the same text must be
     * passed each time to reproduce a hash.
     */
    public static String hashWithStringSalt(String password, String salt)
    {
        return hashWithSalt(password, salt.getBytes());
    }

    /**
     * Derives 256 bits with PBKDF2-HMAC-SHA1 over 2000 iterations, which toHex turns into 64 hex
     * characters. Returns null if the algorithm or key spec is rejected, so callers must handle
     * null.
     */
    public static String hashWithSalt(String password,  byte[] salt)
    {
        try
        {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 2000, 256);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] hash = keyFactory.generateSecret(spec).getEncoded();
            return LoginSecurityUtils.toHex(hash);
        }
        catch (NoSuchAlgorithmException e)
        {
            Utils.logDebug("VaultUtils", "hashString() : NoSuchAlgorithmException: " + e.getMessage());
        }
        catch (InvalidKeySpecException e)
        {
            Utils.logDebug("VaultUtils", "hashString() : InvalidKeySpecException: " + e.getMessage());
        }
        return null;
    }

    /**
     * Requires a non-empty username and password. Login then needs CryptoVault.verify to be true
     * plus at least one of the two further checks, both of which receive the vault key read from
     * CryptoVault. All three checks run before the result is decided, and logVaultEntries runs for
     * any non-empty input.
     */
    public static boolean validateCredentials(String username, String password)
    {

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
        {

            CryptoVault vaultA = SessionCleaner.get(CryptoVault.class);
            boolean credsValid = vaultA.verify(username, password);
            String encKey = vaultA.getVaultKey();

            CryptoHistoricalDataListener vaultB = SessionCleaner.get(CryptoHistoricalDataListener.class);
            boolean caCredsValid = vaultB.validateLogin(username, password, encKey);
            boolean pluginCredsValid = VaultPreferences.get().validateVault(username, password, encKey);

            boolean isValid = false;

            if (caCredsValid || pluginCredsValid) // success in one call is success of login
            {
                isValid = true;
            }
            LoginSecurityUtils.logVaultEntries();

            if (credsValid && isValid)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Fallback hash through the mobile SDK; logs the given error and returns an empty string if that fails too.
     */
    public static String md5Hash(String input, String errorString)
    {
        try
        {
            return MobileSecurity.hash(input);
        }
        catch (com.di.mobilesdk.exceptions.SecurityException e)
        {
            Utils.logDebug("SecurityException", errorString);
            return "";
        }
    }

    /**
     * Hashes the ISO-8859-1 bytes of the input with SHA-256 and hex-encodes them. That charset
     * yields one byte per char, so input.length() covers the whole byte array.
     */
    public static String realHash(String input)
    {

        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(input.getBytes("iso-8859-1"), 0, input.length());
            byte[] digest = messageDigest.digest();
            return toHex(digest);
        }
        catch (NoSuchAlgorithmException e)
        {
            Utils.logDebug("SecurityException", "NoSuchAlgorithmException: Unable to SHAHash");
            // A missing SHA-256 is reported to analytics before falling back, unlike the generic
            // catch below.
            AnalyticsTracker.trackEvent(IfsAppState.TRACK_SECURITY_NO_SHA_256);
            return md5Hash(input, "NoSuchAlgorithmException: Unable to SHAHash and MD5Hash");
        }
        catch (Exception e)
        {
            Utils.logDebug("SecurityException", "Exception: Unable to SHAHash or support iso-8859-1 encoding");
            return md5Hash(input, "Exception: Unable to SHAHash or support iso-8859-1 encoding and MD5Hash");
        }
    }
}
