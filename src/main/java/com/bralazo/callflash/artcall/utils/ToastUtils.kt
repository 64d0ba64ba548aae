/*
 * Shows short toasts through one shared Toast built from App.appContext, printing and swallowing
 * any exception.
 */
package com.bralazo.callflash.artcall.utils

import android.annotation.SuppressLint
import android.widget.Toast

import androidx.annotation.StringRes

import com.bralazo.callflash.artcall.module.base.App

object ToastUtils {

    /**
     * Created on the first call; later calls change its text with setText instead of making
     * another Toast.
     */
    private var toast: Toast? = null

    @SuppressLint("ShowToast")
    fun showToast(message: String?) {
        try {
            // A null or empty message shows nothing.
            if (message.isNullOrEmpty()) return
            val application = App.appContext ?: return // 防止出现异常
            if (toast == null) {
                toast = Toast.makeText(application, message, Toast.LENGTH_SHORT)
            } else {
                toast!!.setText(message)
            }
            toast?.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun showToastRes(@StringRes resIdRes: Int) {
        try {
            val application = App.appContext ?: return
            // Resolves the string and hands it to showToast, so the same reuse and empty check
            // apply.
            showToast(application.getString(resIdRes))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

}
