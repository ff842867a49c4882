/*
 * Request body of the save call; each entry needs all four values, so changing only a nickname
 * still sends that account's visibility and order.
 */
package com.banking.core.models.request

import com.squareup.moshi.JsonClass

/** The accounts whose nickname, visibility or order changed. */
@JsonClass(generateAdapter = false)
data class AccountPreferencesRequestBody(val accounts: List<AccountPreferenceModel>) {
    @JsonClass(generateAdapter = false)
    data class AccountPreferenceModel(
        val id: String,
        val nickname: String,
        val isVisible: Boolean,
        val sortOrder: Int
    )
}
