package com.base.utils

/** Small shared helpers. */
object CommonUtils {
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T = JsonUtils.fromJson(json, type)
}
