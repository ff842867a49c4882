/*
 * Settings payload relayed by GetAccountPreferencesConfigurationCommand; every field is nullable,
 * so a missing key and an explicit null look the same and callers pick the default.
 */
package com.banking.core.models.response.settings.accountpreferences

import com.squareup.moshi.JsonClass

/** The account preferences screen's configuration as the settings service returns it. */
@JsonClass(generateAdapter = false)
data class AccountPreferencesConfigurationResponseModel(
    val configs: Configs? = null
) {
    /**
     * nicknamesMaxLength arrives as text, so a caller must convert it to a number and handle text
     * that is not one.
     */
    @JsonClass(generateAdapter = false)
    data class Configs(
        val hideAccountsEnabled: Boolean? = null,
        val nicknamesEnabled: Boolean? = null,
        val nicknamesMaxLength: String? = null,
        val localization: Localizations? = null,
        val maskMemberNumberForJointAcct: Boolean? = null,
        val removeMemberNumberForJointAcct: Boolean? = null
    )

    /**
     * Texts the service supplies for jointly owned accounts; each is null when the service sends
     * none.
     */
    @JsonClass(generateAdapter = false)
    data class Localizations(
        val jointOwnerLabel: String? = null,
        val jointlyOwnedAccountDefaultLabel: String? = null
    )
}
