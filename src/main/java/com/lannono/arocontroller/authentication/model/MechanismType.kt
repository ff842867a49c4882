package com.lannono.arocontroller.authentication.model

/** The kind of mechanism an authenticator screen or handler works with. */
enum class MechanismType {
    APPROVAL,
    BIO,
    KNOWLEDGE,
    MANAGED_EXTERNAL,
    OTP,
    PASSCODE,
    PATTERN,
    PIN,
    SWIPE,
    TAC,
    TOUCH_ID,
}
