/*
 * Starts the Adjust SDK in production mode with background sending on, then registers
 * AdjustLifecycleCallbacks so that resume and pause reach Adjust. trackEvent sends one fixed event
 * each time it is called.
 */
package com.bralazo.callflash.artcall.utils

import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent

object AdjustTracker {
    fun initAdjust(context: Application) {
        val config = AdjustConfig(context, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION)
        config.setSendInBackground(true)
        Adjust.onCreate(config)
        context.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    fun trackEvent(){
        val event = AdjustEvent("YOUR_ADJUST_EVENT_TOKEN")
        Adjust.trackEvent(event)
    }
}
