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

    /** Hands out a shared mapper by its number: 10 is the external authenticator metadata mapper. */
    public static Object getLocation(Object[] args, int first, int second, int salt) {
        switch (first + second) {
            case 10:
                return ExternalAuthMetadataMapper.INSTANCE;
            default:
                throw new IllegalArgumentException("No mapper " + (first + second));
        }
    }

    public static synchronized ChallengeDataMapper printStackTrace() {
        getLocation();
        return challengeDataMapper;
    }
}
