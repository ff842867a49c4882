package app.bridge

/** Network state and device details, asked for by the page. */
interface NetworkStatusHandler {
    fun checkNetworkStatus()
    fun getDeviceInfo()
}
