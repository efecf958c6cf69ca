/*
 * Watches the default network for a screen: reports true when a network becomes available and
 * false when it is lost, always on the main thread, until unregister is called.
 */
package com.pelreno.lemuroid.app.mobile.feature.launcher

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper

class NetworkMonitor(context: Context, private val onChanged: (isAvailable: Boolean) -> Unit) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val handler = Handler(Looper.getMainLooper())
    private var isRegistered = true

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = report(true)
        override fun onLost(network: Network) = report(false)
    }

    init {
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    // Reports posted before unregister but run after it are dropped.
    private fun report(isAvailable: Boolean) {
        handler.post { if (isRegistered) onChanged(isAvailable) }
    }

    fun unregister() {
        if (!isRegistered) return
        isRegistered = false
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
