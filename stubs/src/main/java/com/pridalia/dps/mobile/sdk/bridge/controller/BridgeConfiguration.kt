// Stands in for the DPS mobile SDK's bridge configuration (not served by any registry): the texts of the
// permission rationale dialogs and the app permission prompts, each keyed by permission name, as the web
// container was configured with.
package com.pridalia.dps.mobile.sdk.bridge.controller

class BridgeConfiguration(
    private val dialogTexts: Map<String, Map<String, Any?>> = emptyMap(),
    private val appPermissions: Map<String, Map<String, Any?>> = emptyMap()
) {
    fun dialogTexts(): Map<String, Map<String, Any?>> = dialogTexts

    fun getAppPermissionsMap(): Map<String, Map<String, Any?>> = appPermissions
}
