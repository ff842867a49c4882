// Stands in for the DPS mobile SDK's BridgeError (not served by any registry): the failure a bridge call
// raises when the page calls it in a form the container does not support.
package com.pridalia.dps.mobile.sdk.bridge.controller

class BridgeError(message: String) : UnsupportedOperationException(message) {
    companion object {
        @JvmStatic
        fun raise(): Nothing = throw BridgeError("Unsupported bridge call")
    }
}
