// Stand-in for the Huawei AppGallery Connect config: the app ships no config file, so every value is "".
package com.huawei.agconnect.config

import android.content.Context

class AGConnectServicesConfig private constructor() {
    fun getString(path: String): String = ""

    companion object {
        private val instance = AGConnectServicesConfig()

        @JvmStatic
        fun fromContext(context: Context): AGConnectServicesConfig = instance
    }
}
