package com.lannono.arocontroller.model.policy.authentication

/** The kind of mechanism an authenticator uses. */
enum class AuthMechanismType {
    PASSCODE,
    PIN,
    PATTERN,
    BIO,
    SWIPE,
    APPROVAL,
    OTP,
    KNOWLEDGE,
    MANAGED_EXTERNAL,
}
