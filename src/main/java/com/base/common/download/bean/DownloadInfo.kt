package com.base.common.download.bean

/** One download, by the id DownloadManager gave it. */
class DownloadInfo(val id: Int?)
