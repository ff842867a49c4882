/*
 * The answer of both the load and the save calls, so a save result can replace the loaded list;
 * every field is nullable, including id and sortOrder, unlike the request entry, which requires
 * them.
 */
package com.banking.core.models.response.settings.accountpreferences

import com.squareup.moshi.JsonClass

/** The user's accounts with their stored nickname, visibility and order. */
@JsonClass(generateAdapter = false)
data class AccountPreferencesResponseModel(
    val accounts: List<AccountPreferenceResponseModel>? = null
) {
    /**
     * To send an entry back as AccountPreferenceModel, a caller must supply a non-null id,
     * nickname, visibility and order.
     */
    @JsonClass(generateAdapter = false)
    data class AccountPreferenceResponseModel(
        val id: String? = null,
        val description: String? = null,
        val nickname: String? = null,
        val isVisible: Boolean? = null,
        val sortOrder: Int? = null,
        val accountNumber: String? = null,
        val ownershipType: String? = null,
        val primaryHolderId: String? = null,
        val primaryHolderName: String? = null,
        val displayPrimaryMemberNumber: String? = null
    )
}
