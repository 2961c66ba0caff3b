/*
 * One shared instance whose properties are computed again on every read, from AppConfig and the
 * system display metrics.
 */
package com.jalnelia.aclass.utils

import android.content.res.Resources
import com.velnovio.proxy.AppConfig

/**
 * The app's running state: the server environment it runs against (2 = test), and the screen's
 * density and scale against the 1280 px wide design.
 */
class YKInstance private constructor() {
    val environment: Int
        get() = if (AppConfig.getEnvConfig().isTest()) 2 else 1

    val density: Float
        get() = Resources.getSystem().displayMetrics.density

    val scale: Float
        get() = Resources.getSystem().displayMetrics.let { maxOf(it.widthPixels, it.heightPixels) } / 1280f

    companion object {
        private val instance = YKInstance()

        @JvmStatic
        fun getInstance(): YKInstance = instance
    }
}
