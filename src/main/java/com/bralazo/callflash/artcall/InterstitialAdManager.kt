/*
 * Holds one interstitial ad for the whole app. init must run first: it starts the HMS Ads SDK,
 * creates the ad with adId and begins loading. Until then, showAd returns false and loadAd does
 * nothing.
 */
package com.bralazo.callflash.artcall

import android.content.Context

import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.HwAds
import com.huawei.hms.ads.InterstitialAd

object InterstitialAdManager {
    private var interstitialAd: InterstitialAd? = null
    private var adId : String = "YOUR_AD_ID"
    fun init (context: Context){
        HwAds.init(context)
        interstitialAd = InterstitialAd(context)
        interstitialAd?.adId = adId
        loadAd()
    }

    /**
     * Returns true only when a loaded ad was shown. Otherwise it requests a new load so a later
     * call can succeed.
     */
    fun showAd():Boolean {
        if (interstitialAd != null) {
            if (interstitialAd!!.isLoaded()) {
                interstitialAd!!.show()
                return true
            }
        }
        loadAd()
        return false
    }

    fun loadAd () {
        val adParam = AdParam.Builder().build()
        interstitialAd?.loadAd(adParam)
    }
}
