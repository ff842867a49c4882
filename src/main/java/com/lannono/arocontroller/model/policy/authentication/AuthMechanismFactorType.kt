package com.lannono.arocontroller.model.policy.authentication

/** The factor category a mechanism counts as. */
enum class AuthMechanismFactorType {
    KNOWLEDGE,
    POSSESSION,
    INHERENCE,
}
