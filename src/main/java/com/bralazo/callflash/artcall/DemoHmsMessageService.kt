/*
 * HMS Push service. A refreshed token is logged, and when it is non-empty it is passed to
 * sendTokenToServer, which only logs. Incoming messages go straight to the base implementation.
 */
package com.bralazo.callflash.artcall

import android.text.TextUtils
import android.util.Log

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class DemoHmsMessageService : HmsMessageService() {
    private val tag = DemoHmsMessageService::class.simpleName


    override fun onNewToken(token: String) {
        Log.i(tag, "received refresh token")
        if (!TextUtils.isEmpty(token)) {
            sendTokenToServer(token)
        }

    }

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
    }

    private fun sendTokenToServer(token: String) {
        Log.i(tag, "sending token to server.")
    }
}
