package com.pridalia.dps.mobile.sdk.bridge.controller

/** Raised when the page calls a bridge in a form the container does not support. */
class BridgeError(message: String) : UnsupportedOperationException(message) {
    companion object {
        @JvmStatic
        fun raise(): Nothing = throw BridgeError("Unsupported bridge call")
    }
}
