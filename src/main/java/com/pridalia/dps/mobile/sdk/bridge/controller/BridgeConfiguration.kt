package com.pridalia.dps.mobile.sdk.bridge.controller

/**
 * The web container's configuration: the texts of the permission rationale dialogs and of the app
 * permission prompts, each keyed by permission name.
 */
class BridgeConfiguration(
    private val dialogTexts: Map<String, Map<String, Any?>> = emptyMap(),
    private val appPermissions: Map<String, Map<String, Any?>> = emptyMap()
) {
    fun dialogTexts(): Map<String, Map<String, Any?>> = dialogTexts

    fun getAppPermissionsMap(): Map<String, Map<String, Any?>> = appPermissions
}
