package com.obvora.external.pulsate.common

/** The gender a user profile can carry, with the value the server stores. */
enum class PulsateGender(val value: String) {
    MALE("male"),
    FEMALE("female"),
    UNKNOWN("unknown")
}
