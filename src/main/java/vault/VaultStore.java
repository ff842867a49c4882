package vault;

import com.intuit.security.SecureVault;
import com.intuit.security.SecureVaultException;

/** The app's vaults, kept by the SecureVault SDK under each user's key. */
public final class VaultStore {

    private VaultStore() {
    }

    public static void delete(String vaultKey) {
        SecureVault.deleteVault(vaultKey);
    }

    public static String[] listKeys() {
        return SecureVault.listVaults();
    }

    public static SecureVault getVault(String vaultKey) throws SecureVaultException {
        return SecureVault.getVault(vaultKey);
    }
}
