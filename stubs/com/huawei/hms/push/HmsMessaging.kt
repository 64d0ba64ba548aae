// Stand-in for the Huawei push SDK: lets the app's code run here; no server is contacted.
package com.huawei.hms.push

import android.content.Context

class HmsMessaging private constructor() {
    fun turnOnPush() {
    }

    companion object {
        private val instance = HmsMessaging()

        @JvmStatic
        fun getInstance(context: Context): HmsMessaging = instance
    }
}
