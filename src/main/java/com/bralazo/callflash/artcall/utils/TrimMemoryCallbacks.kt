/*
 * Releases all Jzvd video players when the system reports that the app's UI is hidden. Other trim
 * levels, low memory and configuration changes do nothing.
 */
package com.bralazo.callflash.artcall.utils

import android.content.ComponentCallbacks2
import android.content.res.Configuration

import cn.jzvd.Jzvd

class TrimMemoryCallbacks : ComponentCallbacks2 {
    override fun onConfigurationChanged(configuration: Configuration?) {}
    override fun onLowMemory() {}
    override fun onTrimMemory(level: Int) {
        // This is an exact match, so other trim levels never release the players.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Jzvd.releaseAllVideos()
        }
    }
}
