// Stands in for the SecureVault SDK (com.intuit.security), which no registry serves: the vaults
// kept in this process. A vault is made under a key with a password and a salt; it holds named entries.
// Only a salted hash of the password is kept.
package com.intuit.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SecureVault {
    private static final Map<String, SecureVault> VAULTS = new LinkedHashMap<>();

    private final String passwordHash;
    private final String salt;
    private final Map<String, String> entries = new LinkedHashMap<>();

    private SecureVault(String passwordHash, String salt) {
        this.passwordHash = passwordHash;
        this.salt = salt;
    }

    /** NO_DATA_FOUND when no vault exists under the key, NONE otherwise. */
    public static synchronized SecureVaultException.SecureVaultErrors checkVault(String vaultKey) throws SecureVaultException {
        if (vaultKey == null) {
            throw new SecureVaultException("No vault key", SecureVaultException.SecureVaultErrors.NO_DATA_FOUND);
        }
        return VAULTS.containsKey(vaultKey) ? SecureVaultException.SecureVaultErrors.NONE
                : SecureVaultException.SecureVaultErrors.NO_DATA_FOUND;
    }

    /**
     * Makes a vault under the key. The expiry and idle limits (-1 for none) are accepted but not
     * enforced here. Returns false when a vault already exists and overwrite is off.
     */
    public static synchronized boolean createVault(String vaultKey, String password, SecureVaultUtility.Algos algo,
            long expiresAt, long idleTimeout, String salt, Map<String, String> entries, boolean overwrite)
            throws SecureVaultException {
        if (VAULTS.containsKey(vaultKey) && !overwrite) {
            return false;
        }
        SecureVault vault = new SecureVault(hash(password, salt), salt);
        if (entries != null) {
            vault.entries.putAll(entries);
        }
        VAULTS.put(vaultKey, vault);
        return true;
    }

    public static synchronized SecureVault getVault(String vaultKey) throws SecureVaultException {
        SecureVault vault = VAULTS.get(vaultKey);
        if (vault == null) {
            throw new SecureVaultException("No vault " + vaultKey, SecureVaultException.SecureVaultErrors.NO_DATA_FOUND);
        }
        return vault;
    }

    public static synchronized void deleteVault(String vaultKey) {
        VAULTS.remove(vaultKey);
    }

    public static synchronized String[] listVaults() {
        return VAULTS.keySet().toArray(new String[0]);
    }

    public synchronized boolean unlock(String password) throws SecureVaultException {
        return passwordHash.equals(hash(password, salt));
    }

    public synchronized void putEntry(String name, String value) {
        entries.put(name, value);
    }

    /** Each entry as a two-element array: name, value. */
    public synchronized Object[] getEntries() {
        Object[] result = new Object[entries.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            result[i++] = new Object[]{entry.getKey(), entry.getValue()};
        }
        return result;
    }

    private static String hash(String password, String salt) throws SecureVaultException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((salt == null ? "" : salt).getBytes(StandardCharsets.UTF_8));
            byte[] bytes = digest.digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new SecureVaultException(e.getMessage(), SecureVaultException.SecureVaultErrors.NONE);
        }
    }
}
