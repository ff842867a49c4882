/*
 * Holds eight collaborators in final fields, each set once by the constructor, so none can be
 * replaced after the engine is built.
 */
package com.lannono.sdk.internal;

/**
 * The authentication engine.
 */
public class AuthenticationEngine {
    private final FeatureAccess featureAccess;
    private final UserStore userStore;
    private final ChallengeHandler challengeHandler;
    private final SdkActivator sdkActivator;
    private final KeyManager keyManager;
    private final DeliveryModeController deliveryModeController;
    private final ApiAccess apiAccess;
    private final KeyStoreProvider keyStoreProvider;

    /**
     * Each argument goes into the field of the same type. FeatureAccess and ApiAccess are also the
     * types AccessChecker takes, and KeyManager the type AuthenticationCoordinator takes, so the
     * same instances can be handed to each of them.
     */
    public AuthenticationEngine(FeatureAccess featureAccess, UserStore userStore, ChallengeHandler challengeHandler, SdkActivator sdkActivator, KeyManager keyManager, DeliveryModeController deliveryModeController, ApiAccess apiAccess, KeyStoreProvider keyStoreProvider) {
        this.featureAccess = featureAccess;
        this.userStore = userStore;
        this.challengeHandler = challengeHandler;
        this.sdkActivator = sdkActivator;
        this.keyManager = keyManager;
        this.deliveryModeController = deliveryModeController;
        this.apiAccess = apiAccess;
        this.keyStoreProvider = keyStoreProvider;
    }
}
