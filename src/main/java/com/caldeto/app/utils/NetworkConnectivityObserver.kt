package com.caldeto.app.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Reports whether the device has a default network, now and as it changes.
 */
class NetworkConnectivityObserver(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * This only checks that a default network exists, not that it reaches the server.
     */
    fun isOffline(): Boolean = connectivityManager.activeNetwork == null

    /** Emits the current state first, then each change of the default network. */
    fun observeNetworkStatus(): Flow<NetworkStatus> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { trySend(NetworkStatus.AVAILABLE) }
            override fun onLost(network: Network) { trySend(NetworkStatus.OFFLINE) }
        }
        // Sent before registering so a collector always gets a first value. When onAvailable
        // repeats it, distinctUntilChanged drops the duplicate.
        trySend(if (isOffline()) NetworkStatus.OFFLINE else NetworkStatus.AVAILABLE)
        connectivityManager.registerDefaultNetworkCallback(callback)
        // The callback is unregistered when the collector is cancelled.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
