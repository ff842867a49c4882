package loginsecurity;

import com.intuit.security.SecureVaultException;
import com.intuit.security.SecureVault;

/** Finds the vault a username's credentials are kept in: the vault under the username's hash. */
public class CryptoVault {
    private String vaultKey;

    /** True when the user has a vault on this device; its key is then kept for getVaultKey. */
    public boolean verify(String username, String password) {
        vaultKey = LoginSecurityUtils.realHash(username.trim().toLowerCase());
        try {
            return SecureVault.checkVault(vaultKey) != SecureVaultException.SecureVaultErrors.NO_DATA_FOUND;
        } catch (SecureVaultException e) {
            return false;
        }
    }

    public String getVaultKey() {
        return vaultKey;
    }
}
