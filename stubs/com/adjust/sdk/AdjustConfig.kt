// Stand-in for the Adjust SDK's config: holds what the app sets.
package com.adjust.sdk

import android.content.Context

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    var sendsInBackground = false
        private set

    fun setSendInBackground(enabled: Boolean) {
        sendsInBackground = enabled
    }

    companion object {
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}
