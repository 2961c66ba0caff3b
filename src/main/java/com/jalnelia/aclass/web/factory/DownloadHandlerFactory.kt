/*
 * Parses a JSON request into a bean and picks the download handler that matches its type.
 */
package com.jalnelia.aclass.web.factory

import android.content.Context
import com.base.utils.JsonUtils
import com.common.entity.DownLoadHandlerBean
import com.jalnelia.aclass.R
import com.jalnelia.aclass.web.ResponseCallback

object DownloadHandlerFactory {
    /**
     * Holds the last parsed bean; it is replaced on each call whose parse does not throw.
     */
    private var lastBean: DownLoadHandlerBean? = null
    fun createHandler(context: Context?, json: String?, responseCallback: ResponseCallback) : DownloadHandler? {
        try {
            lastBean = JsonUtils.fromJson(json, DownLoadHandlerBean::class.java)
            // Types 1, 2 and 3 select the URL, empty and bitmap handlers. Any other type, or a
            // null bean, returns null without calling the callback.
            return when(lastBean?.type) {
                1 -> DownloadImageUrlHandler(context, lastBean, responseCallback)
                2 -> EmptyDownloadHandler(context, lastBean, responseCallback)
                3 -> BitmapSaveHandler(context, lastBean, responseCallback)
                else -> null
            }
        } catch (e: Exception) {
            // A parse failure reports -1 with the failure text, then falls through to return null.
            e.printStackTrace()
            responseCallback.onResponse(-1, context?.getString(R.string.image_save_album_fail)?:"")
        }
        return null
    }
}
