package com.lannono.crypto;

/**
 * Storage of the SDK's keys, looked up by label.
 */
public interface CSXStorage {
    void keyDelete(String keyLabel);

    boolean keyLabelExists(String keyLabel);
}
