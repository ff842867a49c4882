/*
 * Holds an API access and a feature access, both final and set once by its constructor.
 */
package com.lannono.sdk.internal;

/**
 * Checks API and feature access together.
 */
public class AccessChecker {
    private final ApiAccess apiAccess;
    private final FeatureAccess featureAccess;

    public AccessChecker(ApiAccess apiAccess, FeatureAccess featureAccess) {
        this.apiAccess = apiAccess;
        this.featureAccess = featureAccess;
    }
}
