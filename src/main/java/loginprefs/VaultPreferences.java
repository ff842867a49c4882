package loginprefs;

import com.intuit.security.SecureVaultException;

import vault.VaultStore;

/** Whether the credential vault is in use, and checks of a password against a vault. */
public final class VaultPreferences {
    public static final String KEY_VAULT_ENABLED = "vault_enabled";

    private static final VaultPreferences INSTANCE = new VaultPreferences();

    public static VaultPreferences get() {
        return INSTANCE;
    }

    public boolean isVaultEnabled() {
        return LoginPreferences.getPreferences().getBoolean(KEY_VAULT_ENABLED, false);
    }

    /** True when a vault exists under the key and the password opens it. */
    public boolean validateVault(String username, String password, String vaultKey) {
        try {
            return vaultKey != null && VaultStore.getVault(vaultKey).unlock(password);
        } catch (SecureVaultException e) {
            return false;
        }
    }
}
