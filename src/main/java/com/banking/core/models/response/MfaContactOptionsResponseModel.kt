package com.banking.core.models.response

import com.squareup.moshi.JsonClass

/** The user's MFA contacts: each with its masked value and the actions the service allows on it. */
@JsonClass(generateAdapter = false)
data class MfaContactOptionsResponseModel(val contactOptions: List<ContactOptionModel>? = null) {
    @JsonClass(generateAdapter = false)
    data class ContactOptionModel(
        val id: String? = null,
        val contactType: String? = null,
        val label: String? = null,
        val actions: List<ActionModel>? = null
    )

    @JsonClass(generateAdapter = false)
    data class ActionModel(val id: String? = null, val actionType: String? = null, val label: String? = null)
}
