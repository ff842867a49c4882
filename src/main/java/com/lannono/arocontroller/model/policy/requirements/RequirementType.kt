package com.lannono.arocontroller.model.policy.requirements

/** What a policy requirement asks the app to do. */
enum class RequirementType {
    AUTHENTICATE,
    BIND,
    COLLECT,
    INTERVENTION,
    WAIT,
}
