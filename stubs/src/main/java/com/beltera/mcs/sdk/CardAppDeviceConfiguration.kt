// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: the device
// the SDK runs on and its push token.
package com.beltera.mcs.sdk

class CardAppDeviceConfiguration private constructor(
    val appIcon: Int,
    val deviceUniqueId: String?,
    val pushNotificationToken: String?
) {
    class Builder {
        private var appIcon = 0
        private var deviceUniqueId: String? = null
        private var pushNotificationToken: String? = null

        fun appIcon(value: Int) = apply { appIcon = value }
        fun deviceUniqueId(value: String) = apply { deviceUniqueId = value }
        fun pushNotificationToken(value: String) = apply { pushNotificationToken = value }
        fun build() = CardAppDeviceConfiguration(appIcon, deviceUniqueId, pushNotificationToken)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
