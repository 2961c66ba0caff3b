package com.common.entity

/** A page's request to save images: type 1 by URL, 2 nothing, 3 inline data; urls the images. */
class DownLoadHandlerBean(val type: Int? = null, val urls: List<String>? = null)
