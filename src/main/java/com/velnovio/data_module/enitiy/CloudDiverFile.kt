/*
 * Describes one drive entry as a type plus folder or file fields. rootDir builds a folder whose
 * dirId keeps the default 0.
 */
package com.velnovio.data_module.enitiy

import java.io.Serializable

/**
 * An entry of the user's cloud drive: a folder (type 1, [dirId] and [dirName]) or a file (type 2,
 * [fileId] and [fileName]).
 */
class CloudDiverFile(var type: Int) : Serializable {
    var dirId: Int = 0
    var dirName: String? = null
    var fileId: Int = 0
    var fileName: String? = null

    companion object {
        /** The drive's top folder (id 0). */
        @JvmStatic
        fun rootDir() = CloudDiverFile(1)
    }
}
