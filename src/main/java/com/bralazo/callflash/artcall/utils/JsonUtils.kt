package com.bralazo.callflash.artcall.utils

import c.a.a.a
import c.a.a.e_2

import com.bralazo.callflash.artcall.utils.log.ArtLog

import java.lang.reflect.Type

object JsonUtils {

    @JvmStatic
    fun parseJsonElement(str: String): e_2? {
        // Malformed input is logged with the raw string and gives null rather than throwing.
        return try {
            a.c(str)
        } catch (ex: Exception) {
            ArtLog.error(str, ex)
            null
        }
    }

    @JvmStatic
    fun <T> fromJson(str: String, clazz: Type): T? {
        return try {
            a.a(str, clazz)
        } catch (ex: Exception) {
            // fall back to the second parser
            try {
                ArtLog.error(str, ex)
                c.c.b.e_2().a(str, clazz)
            } catch (ex1: Exception) {
                ArtLog.error(str, ex1)
                null
            }
        }
    }

    @JvmStatic
    fun toJson(any: Any): String? {
        return try {
            // On failure this logs and returns null.
            a.b(any)
        } catch (ex: Exception) {
            ArtLog.error("any", ex)
            null
        }
    }
}
