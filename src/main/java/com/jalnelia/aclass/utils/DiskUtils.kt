/*
 * Sizes and paths under the app's internal files folder, reached through the application instance.
 */
package com.jalnelia.aclass.utils

import android.net.Uri
import android.os.StatFs
import com.jalnelia.aclass.YKApplication
import java.io.File

/**
 * The device's storage as the app sees it.
 */
object DiskUtils {
    /** Free space in megabytes on the volume that holds the app's files. */
    @JvmStatic
    fun getAvailableSpace(): Long = StatFs(YKApplication.getInstance().filesDir.path).availableBytes / (1024 * 1024)

    /** Where courseware packages are downloaded and unpacked. */
    @JvmStatic
    fun getCoursewareDir(): String = File(YKApplication.getInstance().filesDir, "courseware").path

    /** Deletes a file, or a folder with everything in it. */
    @JvmStatic
    fun deleteFile(file: File) {
        // The boolean result is ignored, so a delete that fails partway is not reported.
        file.deleteRecursively()
    }

    @JvmStatic
    fun toUri(path: String): Uri = Uri.fromFile(File(path))
}
