package com.lannono.sdk.internal

/** The feature flags the service configuration turns on; none until a configuration gives them. */
class FeatureConfig {
    var flags: FeatureFlags? = null
}
