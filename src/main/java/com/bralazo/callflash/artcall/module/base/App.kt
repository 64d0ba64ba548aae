/*
 * Holds the process-wide application context; each assignment recomputes isDebuggable from the
 * FLAG_DEBUGGABLE bit, so the flag reads false until a context is set.
 */
package com.bralazo.callflash.artcall.module.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Environment

@SuppressLint("StaticFieldLeak")
object App {
    var appContext: Context? = null
        set(value) {
            field = value
            isDebuggable = value != null && value.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        }

    var isDebuggable : Boolean = false
        private set

    /**
     * True only when external storage is mounted read-write.
     */
    fun isExternalReady() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}
