package com.jalnelia.aclass.utils

import com.velnovio.proxy.AppConfig

/**
 * The app's running state: the server environment it runs against (2 = test).
 */
class YKInstance private constructor() {
    val environment: Int
        get() = if (AppConfig.getEnvConfig().isTest()) 2 else 1

    companion object {
        private val instance = YKInstance()

        @JvmStatic
        fun getInstance(): YKInstance = instance
    }
}
