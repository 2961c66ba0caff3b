/*
 * Holds a page's scroll offset and sizes as floats. JSTpCommandData adds the 0-based page index
 * that the JS bridge reports.
 */
package com.velnovio.data_module.enitiy

/** A courseware page's layout as it reports it (xbj_cw_cmd:// jump and layout commands): sizes in page pixels. */
open class TpCommandData {
    var scrollTop = 0f
    var pageHeight = 0f
    var pageWidth = 0f
    var contentWidth = 0f
}

/** The same from the JS bridge, with the 0-based page it is on. */
class JSTpCommandData : TpCommandData() {
    var pageIndex = 0
}
