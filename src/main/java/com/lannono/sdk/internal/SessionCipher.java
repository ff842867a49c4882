package com.lannono.sdk.internal;

/**
 * The native crypto library's session (what SdkCore.cipherOf hands out for the key sum 13): the result of its
 * authentication of the server, and encryption under the session key.
 */
public interface SessionCipher {

    /** The result of the server's authentication in the last completed key exchange; null before one. */
    String getServerAuthenticationResult();

    /** The text encrypted under the session key; null without a session. */
    String encrypt(String plain);

    /** Case 10 (the keys' sum): args[1] encrypted by the cipher in args[0]. */
    static Object encrypt(Object[] args, int first, int second, int hash) {
        if (first + second == 10) {
            return ((SessionCipher) args[0]).encrypt((String) args[1]);
        }
        throw new IllegalArgumentException("No operation for key " + (first + second));
    }
}
