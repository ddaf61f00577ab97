/*
 * Tracks whether the device has an internet-capable network and exposes it as one StateFlow shared
 * by all readers. start seeds the flow from a direct check, then registers a callback that keeps
 * it current; until then the flow reads true. isOnline queries the system directly and never
 * touches the flow.
 */
package com.elbevex.autenticator.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import androidx.core.content.ContextCompat

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Connectivity state, backed by a process-wide network callback so every
 * reader sees the same flow.
 */
object NetworkMonitor {

    private val _online = MutableStateFlow(true)
    val online: StateFlow<Boolean> = _online.asStateFlow()

    fun start(context: Context) {
        val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            ?: return
        // Seeding before registering means the flow reflects the current state even if no callback
        // fires soon.
        _online.value = currentlyOnline(context)
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { _online.value = true }
            override fun onLost(network: Network) {
                // Another network may still be active, so the state is rechecked rather than
                // forced to false.
                _online.value = currentlyOnline(context)
            }
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                _online.value =
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
        }
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // A RuntimeException from registration is ignored, so the flow keeps its seeded value.
        try {
            // From API 24 the callback follows the system default network; earlier it follows any
            // network with internet capability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cm.registerDefaultNetworkCallback(callback)
            } else {
                cm.registerNetworkCallback(request, callback)
            }
        } catch (_: RuntimeException) { }
    }

    /** Whether the active network reports internet capability. */
    fun isOnline(context: Context): Boolean = currentlyOnline(context)

    private fun currentlyOnline(context: Context): Boolean {
        val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            ?: return false
        // With no active network, getNetworkCapabilities yields null and this returns false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION")
            cm.activeNetworkInfo?.isConnected == true
        }
    }
}
