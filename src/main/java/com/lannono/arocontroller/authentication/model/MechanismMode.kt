package com.lannono.arocontroller.authentication.model

/** Whether a mechanism only authenticates or also records behaviour while doing so. */
enum class MechanismMode {
    PRIMARY,
    PRIMARY_BEHAVIOUR,
}
