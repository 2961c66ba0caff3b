package com.velnovio.data_module.enitiy

/** The "data" of a page's finished command (cmd 8). */
class JSCommandPageFinishData(val status: Int = 0, val message: String? = null)
