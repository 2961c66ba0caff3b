package com.jalnelia.aclass.utils

import android.os.StatFs
import com.jalnelia.aclass.YKApplication

/**
 * The device's storage as the app sees it.
 */
object DiskUtils {
    /** Free space in megabytes on the volume that holds the app's files. */
    @JvmStatic
    fun getAvailableSpace(): Long = StatFs(YKApplication.getInstance().filesDir.path).availableBytes / (1024 * 1024)
}
