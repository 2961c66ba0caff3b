package com.jalnelia.aclass.web

import java.net.URLDecoder

object UrlUtils {
    fun extractDecodedAfter(params: String?, subString: String): String? {
        // Empty input, or input without subString, returns null; null input fails the non-null
        // assertion below, is caught, and also returns null.
        if (params?.isEmpty() == true) return null
        try {
            val index = params!!.indexOf(subString)
            if (index < 0) return null
            val value = params.substring(index + subString.length)
            return URLDecoder.decode(value, "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
