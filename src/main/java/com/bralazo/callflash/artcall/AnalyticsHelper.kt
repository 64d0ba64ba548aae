/*
 * Sends analytics events through one shared HMS Analytics instance that init creates. Every event
 * carries a "from" parameter plus the caller's string pairs. Events sent before init are dropped
 * because the instance is still null.
 */
package com.bralazo.callflash.artcall

import android.content.Context
import android.os.Bundle

import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance
import com.huawei.hms.analytics.HiAnalyticsTools

object AnalyticsHelper {
    private var instance: HiAnalyticsInstance? = null
    fun init (context: Context){
        HiAnalyticsTools.enableLog();
        instance = HiAnalytics.getInstance(context)
    }

    fun logWallpaperDetailView () {
        logEvent("进入到壁纸详情")
    }

    fun logHomeView () {
        logEvent("进入到首页")
    }

    /**
     * The pairs are added after "from", so a pair whose key is "from" replaces the default value.
     */
    fun logEvent (name : String, vararg pair : Pair<String, String>) {
        val bundle = Bundle().apply {
            putString("from", "AppGallery")
            pair.forEach {
                putString(it.first, it.second)
            }
        }
        instance?.onEvent(name, bundle)
    }
}
