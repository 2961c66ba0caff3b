/*
 * Copies the page's courseware id and open name onto the receiver in place; its other fields are
 * left as they were.
 */
package com.velnovio.cloud.extensions

import com.common.entity.protomsg.CwPageMetaMsg
import com.velnovio.data_module.enitiy.CloudDiverFile

/** Makes this cloud file the one a courseware page was opened from (the picker matches files by id). */
fun CloudDiverFile.convertFromPageMeta(meta: CwPageMetaMsg) {
    fileId = meta.cw_id
    fileName = meta.fileOpenName
}
