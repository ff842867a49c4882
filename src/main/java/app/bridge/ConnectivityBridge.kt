/*
 * Watches network availability and reports status and device details to the web page through
 * evaluateJS. checkNetworkStatus registers a callback for internet-capable Wi-Fi or cellular
 * networks, keeps the usable ones in a set and, one second after each change, posts a connected or
 * lost report on the main looper. getDeviceInfo builds a JSONObject from DeviceInfoProvider
 * results and pushes it after the same delay. Every report is skipped when the fragment has no
 * view, and exceptions thrown while sending are swallowed.
 */
package app.bridge

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment and JavaScript callback are shared by all reports; a report reads fragment.view only
 * when its delayed post runs.
 */
class ConnectivityBridge(
    private val fragment: BridgeFragment?,
    private val evaluateJS: (String) -> Unit
) : NetworkStatusHandler {
    /**
     * A null fragment makes the chain null and the !! throws NullPointerException at construction;
     * an unattached fragment makes requireContext throw IllegalStateException.
     */
    val connectivityManager = (fragment?.requireContext()?.getSystemService(
        ConnectivityManager::class.java
    ))!!
    /**
     * The callback currently registered, kept so the next check can unregister it.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun checkNetworkStatus() {
        // Several transport types in one request are alternatives, so a network matches if it has
        // internet capability and either Wi-Fi or cellular transport.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        val callback = object : ConnectivityManager.NetworkCallback() {
            // Networks currently usable: for example, with Wi-Fi and cellular both up the size is
            // 2, and losing Wi-Fi leaves 1, so a connected report is sent rather than a lost one.
            private val activeNetworks = HashSet<Network>()

            override fun onAvailable(network: Network) {
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                // Capabilities are null if the network has already gone; then it is neither added
                // nor reported.
                if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    == true
                ) {
                    activeNetworks.add(network)
                    scheduleRecheck()
                }
            }

            override fun onLost(network: Network) {
                // Removing a network that was never added changes nothing, but a report is still
                // scheduled.
                activeNetworks.remove(network)
                scheduleRecheck()
            }

            // The choice is made when the change happens, not when the post runs, so rapid changes
            // queue one report each, in order.
            private fun scheduleRecheck() {
                if (activeNetworks.isNotEmpty()) {
                    // Posting to the main looper moves the report off whichever thread delivered
                    // the callback.
                    Handler(Looper.getMainLooper()).postDelayed({ reportConnected(this@ConnectivityBridge) }, 1000)
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({ reportLost(this@ConnectivityBridge) }, 1000)
                }
            }

            private fun reportConnected(b: ConnectivityBridge) {
                // A fragment without a view, because it is detached or its view is destroyed, gets
                // no script.
                if (b.fragment?.view != null) {
                    try {
                        b.evaluateJS(StringDecoder.seed().let {
                            StringDecoder.decode(if (it * 4 % it == 0) "" else TextDecoder.decode(46, ""), 68)
                        })
                    } catch (e: Exception) { }
                }
            }

            private fun reportLost(b: ConnectivityBridge) {
                if (b.fragment?.view != null) {
                    try {
                        b.evaluateJS(StringDecoder.seed().let {
                            StringDecoder.decode(if (it * 2 % it != 0) TextDecoder.decode(116, "") else "", 6)
                        })
                    } catch (e: Exception) { }
                }
            }
        }

        // Each check replaces the previous check's callback, so callbacks don't pile up.
        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        // Order matters: the old callback is unregistered before the new one is stored and
        // registered.
        networkCallback = callback
        connectivityManager.registerNetworkCallback(request, callback)
        // If nothing matches, the callback never fires, so an offline start is reported here
        // instead.
        if (!PermissionHelper.isNetworkConnected(fragment?.requireContext())) {
            Handler(Looper.getMainLooper()).postDelayed({ reportNotConnected(this@ConnectivityBridge) }, 1000)
        }
    }

    /**
     * JSONException can come from any put; null values from the nullable providers leave that key
     * out of the object.
     */
    @Throws(IllegalAccessException::class, JSONException::class)
    override fun getDeviceInfo() {
        val json = JSONObject()
        json.put(
            TextDecoder.seed().let {
                TextDecoder.decode(475, if (it * 3 % it != 0) TextDecoder.decode(116, "") else "")
            },
            DeviceInfoProvider.primaryInfo(fragment?.requireContext())?.let { info ->
                DeviceInfoJson.toJson(info)
            }

        )
        json.put(
            TextDecoder.seed().let {
                TextDecoder.decode(3009, if (it * 5 % it != 0) TextDecoder.decode(22, "") else "")
            },
            DeviceInfoJson.toJson(DeviceInfoProvider.globalInfo())
        )
        json.put(
            TextDecoder.seed().let {
                TextDecoder.decode(629, if (it * 5 % it != 0) StringDecoder.decode("", 54) else "")
            },
            DeviceInfoProvider.secondaryInfo(fragment?.requireContext())?.let { info ->
                DeviceInfoJson.toJson(info)
            }

        )
        json.put(
            TextDecoder.seed().let {
                TextDecoder.decode(5, if (it * 4 % it != 0) StringDecoder.decode("", 20) else "")
            },
            DeviceInfoProvider.contextInfo(fragment?.requireContext())
        )

        // The JSON is built now but sent a second later, only if the fragment still has a view.
        Handler(Looper.getMainLooper()).postDelayed({ pushDeviceInfo(this@ConnectivityBridge, json) }, 1000)
    }

    private fun pushDeviceInfo(b: ConnectivityBridge, json: JSONObject) {
        if (b.fragment?.view != null) {
            try {
                // The JSON text sits between a script prefix and suffix from TextDecoder, joined
                // by string concatenation.
                b.evaluateJS(
                    TextDecoder.seed().let {
                        TextDecoder.decode(279, if (it * 3 % it != 0) StringDecoder.decode("", 9) else "")
                    } + json + TextDecoder.seed().let {
                        TextDecoder.decode(-34, if (it * 3 % it != 0) TextDecoder.decode(49, "") else "")
                    }
                )
            } catch (e: Exception) { }
        }
    }

    private fun reportNotConnected(b: ConnectivityBridge) {
        if (b.fragment?.view != null) {
            try {
                b.evaluateJS(TextDecoder.seed().let {
                    TextDecoder.decode(841, if (it * 4 % it == 0) "" else TextDecoder.decode(108, ""))
                })
            } catch (e: Exception) { }
        }
    }
}
