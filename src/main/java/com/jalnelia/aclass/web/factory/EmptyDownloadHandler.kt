/*
 * A download handler whose start step does nothing and sends no response.
 */
package com.jalnelia.aclass.web.factory

import android.content.Context
import com.common.entity.DownLoadHandlerBean
import com.jalnelia.aclass.web.ResponseCallback

class EmptyDownloadHandler(
    context: Context?,
    bean: DownLoadHandlerBean?,
    responseCallback: ResponseCallback
) : PermissionDownloadHandler(context, bean, responseCallback) {
    /**
     * The factory selects this handler for type 2.
     */
    override fun startDownload() {
        // 空实现，不做任何操作
    }

}
