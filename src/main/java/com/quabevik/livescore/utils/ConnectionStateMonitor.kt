/*
 * Relays network changes to the callbacks object. enable() registers this instance for a request
 * built with the builder's default capabilities, so onAvailable and onLost forward to onPositive
 * and onNegative until disable() unregisters it. hasNetworkConnection() instead reads the current
 * state on demand.
 */
package com.quabevik.livescore.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest

/**
 * Tells the callbacks when a network comes (onPositive) or goes (onNegative) between enable() and
 * disable().
 */
class ConnectionStateMonitor(context: Context, private val callbacks: OnNetworkAvailableCallbacks) :
    ConnectivityManager.NetworkCallback() {

    interface OnNetworkAvailableCallbacks {
        fun onPositive()
        fun onNegative()
    }

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun enable() {
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), this)
    }

    /**
     * Call only after enable(): unregistering a callback that was never registered makes
     * ConnectivityManager throw IllegalArgumentException.
     */
    fun disable() {
        connectivityManager.unregisterNetworkCallback(this)
    }

    /**
     * With no active network the info is null and the result is false.
     */
    fun hasNetworkConnection(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    /**
     * Runs once per matching network that becomes usable, so onPositive can fire more than once in
     * a row.
     */
    override fun onAvailable(network: Network) {
        callbacks.onPositive()
    }

    override fun onLost(network: Network) {
        callbacks.onNegative()
    }
}
