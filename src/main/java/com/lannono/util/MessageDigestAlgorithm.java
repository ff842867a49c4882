package com.lannono.util;

/**
 * Message digest algorithms; the name is the one the JCA knows.
 */
public enum MessageDigestAlgorithm {
    SHA1("SHA-1"),
    SHA256("SHA-256");

    private final String jcaName;

    MessageDigestAlgorithm(String jcaName) {
        this.jcaName = jcaName;
    }

    @Override
    public String toString() {
        return jcaName;
    }
}
