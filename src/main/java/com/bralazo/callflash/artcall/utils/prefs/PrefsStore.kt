/*
 * Base for named preference stores. It opens a private SharedPreferences file from App.appContext
 * once, at construction, and offers typed put and get. If appContext is null at that moment, prefs
 * stays null for the store's lifetime. Every put is then dropped, and every get returns its
 * default.
 */
package com.bralazo.callflash.artcall.utils.prefs

import android.content.Context
import android.content.SharedPreferences
import com.bralazo.callflash.artcall.module.base.App
import com.bralazo.callflash.artcall.utils.JsonUtils

open class PrefsStore(private val name: String) {

    private val prefs: SharedPreferences? =
        App.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * String and the primitive types use their own setters. Any other value is serialized with
     * JsonUtils.toJson and stored as a string. apply writes asynchronously.
     */
    fun put(key: String, value: Any) {

        prefs?.edit()?.run {
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, JsonUtils.toJson(value))
            }
        }?.apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun getStringValue(key: String, defaultValue: String? = ""): String? {
        return prefs?.getString(key, defaultValue) ?: defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return prefs?.getInt(key, defaultValue) ?: defaultValue
    }
}
