// Stands in for the SecureVault SDK (com.intuit.security), which no registry serves: the ciphers
// a vault can be sealed with.
package com.intuit.security;

public class SecureVaultUtility {
    public enum Algos {
        AES128,
        AES256
    }
}
