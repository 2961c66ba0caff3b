/*
 * Base class for download handlers that keeps the optional context and the result callback.
 */
package com.jalnelia.aclass.web.factory

import android.content.Context
import com.jalnelia.aclass.web.ResponseCallback

abstract class BaseDownloadHandler(
    val context: Context?,
    val responseCallback: ResponseCallback
) : DownloadHandler
