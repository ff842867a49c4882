// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: the whole
// start-up configuration handed to CardAppSDK.initialize.
package com.beltera.mcs.sdk

import android.app.Application

class CardAppConfiguration private constructor(
    val application: Application,
    val deploymentConfiguration: CardAppDeploymentConfiguration?,
    val serverConfiguration: CardAppServerConfiguration?,
    val deviceConfiguration: CardAppDeviceConfiguration?,
    val appBranding: CardAppBrandingConfiguration?,
    val appADABranding: CardAppBrandingConfiguration?,
    val isMultiUserModeEnabled: Boolean
) {
    class Builder(private val application: Application) {
        private var deployment: CardAppDeploymentConfiguration? = null
        private var server: CardAppServerConfiguration? = null
        private var device: CardAppDeviceConfiguration? = null
        private var branding: CardAppBrandingConfiguration? = null
        private var adaBranding: CardAppBrandingConfiguration? = null
        private var multiUser = false

        fun deploymentConfiguration(value: CardAppDeploymentConfiguration) = apply { deployment = value }
        fun serverConfiguration(value: CardAppServerConfiguration) = apply { server = value }
        fun deviceConfiguration(value: CardAppDeviceConfiguration) = apply { device = value }
        fun appBranding(value: CardAppBrandingConfiguration?) = apply { branding = value }
        fun appADABranding(value: CardAppBrandingConfiguration?) = apply { adaBranding = value }
        fun isMultiUserModeEnabled(value: Boolean) = apply { multiUser = value }
        fun build() = CardAppConfiguration(application, deployment, server, device, branding, adaBranding, multiUser)
    }

    companion object {
        @JvmStatic
        fun builder(application: Application) = Builder(application)
    }
}
