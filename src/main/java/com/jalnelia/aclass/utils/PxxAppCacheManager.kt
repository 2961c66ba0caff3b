/*
 * Empties the internal cache folder and, when it exists, the external one, but keeps the folders
 * themselves. A null context does nothing.
 */
package com.jalnelia.aclass.utils

import android.content.Context

/**
 * The app's caches on the device.
 */
class PxxAppCacheManager {
    companion object {
        /** Deletes what is under the app's cache folders (internal and external). */
        @JvmStatic
        fun clearCache(context: Context?) {
            context ?: return
            // externalCacheDir is null when external storage is unavailable, and listOfNotNull
            // skips it.
            listOfNotNull(context.cacheDir, context.externalCacheDir).forEach { dir ->
                dir.listFiles()?.forEach { it.deleteRecursively() }
            }
        }
    }
}
