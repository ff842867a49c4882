package com.lannono.arocontroller.model.policy.authentication

/** How a mechanism is used in authentication. */
enum class AuthMechanismMode {
    PRIMARY,
    PRIMARY_BEHAVIOUR,
}
