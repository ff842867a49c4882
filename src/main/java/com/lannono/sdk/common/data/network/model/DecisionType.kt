package com.lannono.sdk.common.data.network.model

/** The policy engine's decision on a transaction. */
enum class DecisionType {
    ALLOW,
    DENY,
    CHALLENGE,
}
