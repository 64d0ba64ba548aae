// Stand-in for Huawei analytics: lets the app's code run here; nothing is sent.
package com.huawei.hms.analytics

import android.content.Context

object HiAnalytics {
    private val instance = HiAnalyticsInstance()

    @JvmStatic
    fun getInstance(context: Context): HiAnalyticsInstance = instance
}
