// Stand-in for the Huawei push SDK's token source: no push service exists here, so there is no token.
package com.huawei.hms.aaid

import android.content.Context

class HmsInstanceId private constructor() {
    /** Returns "" (no token), which the callers drop. */
    fun getToken(appId: String, scope: String): String = ""

    companion object {
        private val instance = HmsInstanceId()

        @JvmStatic
        fun getInstance(context: Context): HmsInstanceId = instance
    }
}
