package com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator

/** The channel a device or authenticator is reached on. */
enum class DeviceChannel {
    MOBILE,
    WEB,
    DESKTOP,
    TELEPHONY,
}
