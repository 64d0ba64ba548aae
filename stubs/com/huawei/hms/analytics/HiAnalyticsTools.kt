// Stand-in for Huawei analytics' debug switch: lets the app's code run here.
package com.huawei.hms.analytics

object HiAnalyticsTools {
    /**
     * Empty; Huawei's enableLog turns on the SDK's debug logging.
     */
    @JvmStatic
    fun enableLog() {
    }
}
