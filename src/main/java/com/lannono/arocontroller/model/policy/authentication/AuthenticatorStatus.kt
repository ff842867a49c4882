package com.lannono.arocontroller.model.policy.authentication

/** The state of a bound authenticator. */
enum class AuthenticatorStatus {
    ACTIVE,
    BLOCKED,
    SUSPENDED,
    REVOKED,
}
