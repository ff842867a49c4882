package emitter

import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Sends a named app event to the JavaScript side; nothing is sent without a React context.
 */
class EventEmitter {
    fun emit(reactContext: ReactContext?, eventName: String) {
        reactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(eventName, null)
    }
}
