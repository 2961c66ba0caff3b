/*
 * One of these two calls ends each download, carrying the DownloadInfo that names it.
 */
package com.base.common.download.listener

import com.base.common.download.bean.DownloadInfo

/** The end of one download, told on the main thread. */
interface DownloadListener {
    fun onSuccess(info: DownloadInfo?)

    fun onError(info: DownloadInfo?, e: Throwable?)
}
