/*
 * Writes to Logcat only while App.isDebuggable is true. Each message is prefixed with the caller's
 * class, method, file and line, found by walking the current thread's stack. The tag defaults to
 * "ArtCall_" plus the caller's simple class name.
 */
package com.bralazo.callflash.artcall.utils.log

import android.util.Log

import com.bralazo.callflash.artcall.module.base.App

object ArtLog {

    const val TAG = "ArtCall"

    @JvmStatic
    fun buildTag(string: String): String {
        // Names longer than 15 characters are cut to their first 14: "VideoPlayerActivity" (19)
        // becomes "ArtCall_VideoPlayerAct". A name of exactly 15 is kept whole.
        return if (string.length > 15) {
            "${TAG}_${string.substring(0, 14)}"
        } else {
            "${TAG}_$string"
        }
    }

    @JvmStatic
    fun info(message: String, tag: String? = null) {
        if (!isEnabled) return
        val e = callerElement()
        Log.i(tag ?: tagOf(e), formatMessage(e, message))
    }

    @JvmStatic
    fun error(message: String, throwable: Throwable, tag: String? = null) {
        if (!isEnabled) return
        val e = callerElement()
        Log.e(tag ?: tagOf(e), formatMessage(e, message), throwable)
    }

    @JvmStatic
    fun debug(message: String, tag: String? = null) {
        if (!isEnabled) return
        val e = callerElement()
        Log.d(tag ?: tagOf(e), formatMessage(e, message))
    }

    /**
     * 是否打印数据
     */
    private val isEnabled: Boolean
        get() = App.isDebuggable

    @JvmStatic
    private fun simpleClassName(s: String): String {
        // With no dot, lastIndexOf gives -1, so the whole string is returned.
        return s.substring(s.lastIndexOf(".") + 1)
    }

    @JvmStatic
    fun tagOf(element: StackTraceElement): String {
        return buildTag(simpleClassName(element.className))
    }

    @JvmStatic
    private fun formatMessage(e: StackTraceElement, message: String): String {
        return "${simpleClassName(e.className)}.${e.methodName} " + " (${e.fileName}:${e.lineNumber})" + " | $message"
    }

    // index of the last frame before the first one outside this class
    @JvmStatic
    private fun frameOffset(stackTrace: Array<StackTraceElement>): Int {
        val fullClassName = ArtLog::class.java.name
        val numFrames = stackTrace.size
        // Frames 0 and 1 are never checked. If frames 2 to 4 belong to ArtLog and frame 5 is the
        // caller, this returns 4, and callerElement's +1 selects 5.
        for (i in 2 until numFrames) {
            if (stackTrace[i].className != fullClassName) {
                return i - 1
            }
        }
        // When every checked frame is ArtLog's, -1 makes callerElement pick frame 0.
        return -1
    }

    @JvmStatic
    private fun callerElement(): StackTraceElement {
        val stackTrace = Thread.currentThread().stackTrace
        val offset = frameOffset(stackTrace) + 1
        // The clamp keeps the index inside the array.
        val index = if (offset > stackTrace.size) stackTrace.size - 1 else offset
        return stackTrace[index]
    }

}
