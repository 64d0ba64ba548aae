package com.bralazo.callflash.artcall.module.base

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object App {
    /**
     * Null until AppApplication.onCreate assigns the Application.
     */
    var appContext: Context? = null

    var isEnabled : Boolean = false
        private set
}
