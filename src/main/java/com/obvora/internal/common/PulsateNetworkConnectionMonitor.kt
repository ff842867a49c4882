/*
 * Keeps a StateFlow of connectivity: it starts from the active network's INTERNET capability and
 * is then updated by the system's default-network callback as networks become available or are
 * lost.
 */
package com.obvora.internal.common

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.obvora.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Follows the device's internet connection; the thread screens show the offline message from it. */
class PulsateNetworkConnectionMonitor(application: Application) {

    /**
     * Declared before mNetworkState because currentState() reads it while that property
     * initialises; in the other order it would still be null and the start state always DISABLED.
     */
    private val mConnectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    private val mNetworkState = MutableStateFlow(currentState())

    val networkState: StateFlow<PulsateNetworkState> = mNetworkState.asStateFlow()

    init {
        mConnectivityManager?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                mNetworkState.value = PulsateNetworkState.ENABLED
            }

            override fun onLost(network: Network) {
                // DISABLED is a class without equals, so each onLost stores a new instance that
                // collectors see again, while repeated onAvailable calls set the same ENABLED
                // object, which StateFlow skips.
                mNetworkState.value = PulsateNetworkState.DISABLED(R.string.pulsate_no_internet_error)
            }
        })
    }

    private fun currentState(): PulsateNetworkState {
        val capabilities = mConnectivityManager?.getNetworkCapabilities(mConnectivityManager.activeNetwork)
        return if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
            PulsateNetworkState.ENABLED
        } else {
            PulsateNetworkState.DISABLED(R.string.pulsate_no_internet_error)
        }
    }
}
