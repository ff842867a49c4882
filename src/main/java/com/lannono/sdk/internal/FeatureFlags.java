package com.lannono.sdk.internal;

public interface FeatureFlags {
    boolean isEnabled(String featureFlag);
    boolean matches(String featureFlag, String expectedValue);
    String getValue(String featureFlag);
}
