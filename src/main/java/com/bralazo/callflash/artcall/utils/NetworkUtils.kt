/*
 * Reports whether the active network is connected, reaching ConnectivityManager through App's
 * application context.
 */
package com.bralazo.callflash.artcall.utils

import android.content.Context
import android.net.ConnectivityManager

import com.bralazo.callflash.artcall.module.base.App

object NetworkUtils {
    fun isNetworkAvailable(): Boolean {
        val connMgr =
            App.appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Any null along the chain (no context, no service, no active network) gives false, and so
        // does a network that isn't connected.
        return connMgr?.activeNetworkInfo?.isConnected == true
    }
}
