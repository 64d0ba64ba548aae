// Stand-in for the Huawei ads SDK: lets the app's code run here; no ad server is contacted.
package com.huawei.hms.ads

import android.content.Context

object HwAds {
    @JvmStatic
    fun init(context: Context) {
    }
}
