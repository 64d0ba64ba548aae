/*
 * Reads and writes JSON with fastjson, logging each failure through ArtLog and returning null
 * instead of throwing. Typed parsing retries with Gson when fastjson fails.
 */
package com.bralazo.callflash.artcall.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson

import com.bralazo.callflash.artcall.utils.log.ArtLog

import java.lang.reflect.Type

object JsonUtils {

    @JvmStatic
    fun parseJsonElement(str: String): JSONObject? {
        return try {
            // Malformed input returns null, and the raw input string is logged as the message.
            JSON.parseObject(str)
        } catch (ex: Exception) {
            ArtLog.error(str, ex)
            null
        }
    }

    @JvmStatic
    fun <T> fromJson(str: String, clazz: Type): T? {
        return try {
            // If fastjson throws, the same string and Type go to Gson. Null comes back only when
            // both fail, and both errors are logged.
            JSON.parseObject<T>(str, clazz)
        } catch (ex: Exception) {
            // fall back to the second parser
            try {
                ArtLog.error(str, ex)
                Gson().fromJson<T>(str, clazz)
            } catch (ex1: Exception) {
                ArtLog.error(str, ex1)
                null
            }
        }
    }

    @JvmStatic
    fun toJson(any: Any): String? {
        return try {
            JSON.toJSONString(any)
        } catch (ex: Exception) {
            // Only the literal text "any" is logged, not the object.
            ArtLog.error("any", ex)
            null
        }
    }
}
