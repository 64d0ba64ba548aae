// Stand-in for Huawei analytics' debug switch: lets the app's code run here.
package com.huawei.hms.analytics

object HiAnalyticsTools {
    /** Whether enableLog was called. */
    var logEnabled = false
        private set

    @JvmStatic
    fun enableLog() {
        logEnabled = true
    }
}
