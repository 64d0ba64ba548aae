/*
 * Keeps the screen's pixel size and converts dp to pixels using the display density.
 */
package com.bralazo.callflash.artcall.utils

import android.content.Context

import com.bralazo.callflash.artcall.module.base.App

object ScreenUtils {
    /**
     * This stays 0, like screenHeight, until updateScreenSize has run.
     */
    var screenWidth: Int = 0
        private set

    var screenHeight: Int = 0
        private set

    fun updateScreenSize(context: Context) {
        context.applicationContext.resources.displayMetrics.apply {
            screenWidth = widthPixels
            screenHeight = heightPixels
        }
    }

    @JvmStatic
    fun dpToPx(dp: Float): Int =
        App.appContext?.let {
            (dp * it.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
        } ?: 1

}
