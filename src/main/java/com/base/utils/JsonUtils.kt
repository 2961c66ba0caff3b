/*
 * Both calls go through one Gson kept in the companion object; @JvmStatic lets Java call them on
 * JsonUtils directly.
 */
package com.base.utils

import com.google.gson.Gson

/**
 * JSON through one shared Gson.
 */
class JsonUtils {
    companion object {
        private val gson = Gson()

        @JvmStatic
        fun toJson(value: Any?): String = gson.toJson(value)

        @JvmStatic
        fun <T> fromJson(json: String?, type: Class<T>): T = gson.fromJson(json, type)
    }
}
