// Stand-in for the Huawei ads SDK's interstitial: no ad server is contacted, so an ad is loaded only
// when a test says so (markLoaded); loads and shows are counted for tests to read.
package com.huawei.hms.ads

import android.content.Context

class InterstitialAd(val context: Context) {
    var adId: String? = null
    var loadCount = 0
        private set
    var showCount = 0
        private set
    private var loaded = false

    init {
        latest = this
    }

    fun loadAd(adParam: AdParam) {
        loadCount++
    }

    fun isLoaded(): Boolean = loaded

    /** Test hook: the pending load has delivered an ad. */
    fun markLoaded() {
        loaded = true
    }

    fun show() {
        showCount++
    }

    companion object {
        /** The last interstitial created, for tests to reach it. */
        var latest: InterstitialAd? = null
            private set
    }
}
