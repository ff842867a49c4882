package com.lannono.sdk.authentication.domain.model.transactioncontext.device

/** The kind of device a user holds. */
enum class DeviceType {
    MOBILE,
    TABLET,
    DESKTOP,
    LANDLINE,
}
