package com.lannono.sdk.internal;

/**
 * Hands out the shared mappers that turn the policy engine's challenge data into the SDK's public
 * models.
 */
public final class Decoder {

    private static ChallengeDataMapper challengeDataMapper;

    private Decoder() {}

    /** Creates the shared mappers on first use; later calls keep the same instances. */
    public static synchronized void getLocation() {
        if (challengeDataMapper == null) {
            challengeDataMapper = new ChallengeDataMapper(new ChallengeConverter());
        }
    }

    public static synchronized ChallengeDataMapper printStackTrace() {
        getLocation();
        return challengeDataMapper;
    }
}
