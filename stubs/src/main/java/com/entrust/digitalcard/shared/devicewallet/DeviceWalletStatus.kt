// Stands in for the device-wallet card SDK (com.entrust, not served by any registry): the state of one
// wallet app on the device.
package com.entrust.digitalcard.shared.devicewallet

enum class DeviceWalletStatus {
    NotSupported,
    NotConfigured,
    NotInstalled,
    Active
}
