/*
 * Gives one shared location, the public Pictures folder, for images the app saves.
 */
package com.base.common.utils

import android.os.Environment
import java.io.File

/** Where the app saves files. */
object StorageUtils {
    /** The shared picture folder, created when missing, ending with a separator. */
    @JvmStatic
    fun imageDirectory(): String {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        // The trailing separator lets callers append a bare file name, as imageDirectory() +
        // "a.jpg".
        return dir.path + File.separator
    }
}
