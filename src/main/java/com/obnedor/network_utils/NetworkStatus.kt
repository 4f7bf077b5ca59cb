package com.obnedor.network_utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkStatus {
    /**
     * True when the device has an active network that is connected or connecting.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = connectivityManager?.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }
}
