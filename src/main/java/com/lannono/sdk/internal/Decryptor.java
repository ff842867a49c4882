package com.lannono.sdk.internal;

/**
 * Decrypts what the gateway sent for an SDK instance, with the crypto library.
 */
public final class Decryptor {
    private final int appId;
    private final NativeCryptoBridge bridge;
    private final SdkController controller;

    public Decryptor(int appId, NativeCryptoBridge bridge, SdkController controller) {
        this.appId = appId;
        this.bridge = bridge;
        this.controller = controller;
    }

    public String decrypt(String data) {
        return bridge.simpleUnprotect(data);
    }
}
