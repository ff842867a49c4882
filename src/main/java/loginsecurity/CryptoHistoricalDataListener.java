package loginsecurity;

import com.intuit.security.SecureVaultException;

import session.AppSession;
import vault.VaultStore;

/** Signing in with username and password, checked against the user's vault. */
public class CryptoHistoricalDataListener extends LoginBase {
    private String validatedUser;

    public boolean isRemembered() {
        return AppSession.get().isRememberDevice();
    }

    /** Forgets the user validated in this sign-in. */
    public void clearSession() {
        validatedUser = null;
    }

    /** True when the vault under the key opens with the password. */
    public boolean validateLogin(String username, String password, String vaultKey) {
        try {
            if (vaultKey != null && VaultStore.getVault(vaultKey).unlock(password)) {
                validatedUser = username;
                return true;
            }
        } catch (SecureVaultException e) {
            // no vault for this user
        }
        return false;
    }

    public String getValidatedUser() {
        return validatedUser;
    }
}
