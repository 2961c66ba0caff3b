/*
 * Decodes image data entries from the bean and saves each one as a bitmap, reporting success or
 * failure through the callback.
 */
package com.jalnelia.aclass.web.factory

import android.app.Activity
import android.content.Context
import com.common.entity.DownLoadHandlerBean
import com.velnovio.base.extensions.BitmapExtensions
import com.velnovio.base.utils.ImageFileUtils
import com.jalnelia.aclass.R
import com.jalnelia.aclass.web.ResponseCallback
import java.util.UUID

class BitmapSaveHandler(
    context: Context?,
    bean: DownLoadHandlerBean?,
    responseCallback: ResponseCallback
) : PermissionDownloadHandler(context, bean, responseCallback) {
    /**
     * Nothing happens when the bean or its urls is null. parseImageData splits each entry into a
     * pair: the first element gives the file suffix and the second the encoded bitmap. Entries it
     * cannot parse produce no callback.
     */
    override fun startDownload() {
        bean?.urls?.let { image ->
            image.forEach {
                ImageFileUtils.parseImageData(it)?.let { pair ->
                    val bitmap = BitmapExtensions.decodeBitmap(pair[1] as String)
                    if (bitmap != null) {
                        // The file name is a random UUID plus the suffix, so repeated saves get
                        // distinct names. The context must be an Activity here.
                        BitmapExtensions.saveBitmap(bitmap, context as Activity, "${UUID.randomUUID()}${ImageFileUtils.getFileSuffix(pair[0] as String)}")
                        responseCallback.onResponse(0, context?.getString(R.string.image_save_album_success)?:"")
                    } else {
                        // Code -1 means decoding failed; the message is empty when the context is
                        // null.
                        responseCallback.onResponse(-1, context?.getString(R.string.image_save_album_fail)?:"")
                    }

                }
            }
        }
    }
}
