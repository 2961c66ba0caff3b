/*
 * toPenColor returns its argument unchanged.
 */
package com.jalnelia.aclass.pen

/** The board's pen colour form: the ARGB value as the board objects carry it. */
object PenColorUtils {
    @JvmStatic
    fun toPenColor(color: Int): Int = color
}
