// Stand-in for the Adjust SDK's config: holds what the app sets.
package com.adjust.sdk

import android.content.Context

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {

    /**
     * Ignored; Adjust's own config keeps this flag.
     */
    fun setSendInBackground(enabled: Boolean) {
    }

    companion object {
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}
