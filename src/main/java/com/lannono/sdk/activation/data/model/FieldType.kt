package com.lannono.sdk.activation.data.model

/** Kind of a subscriber's contact entry (e-mail, phone, address). */
enum class FieldType {
    PERSONAL
}
