/*
 * Splits a file name at its last dot, keeping the dot with the extension.
 */
package com.base.utils

/**
 * File name helpers.
 */
object FileNameUtils {
    /**
     * Splits "notes.v2.pdf" into ["notes.v2", ".pdf"]. A name without an extension (or whose only
     * dot leads it, as ".profile") gives [name, ""].
     */
    @JvmStatic
    fun splitNameAndExtension(name: String): List<String> {
        val dot = name.lastIndexOf('.')
        // dot <= 0 covers both no dot (-1) and a leading dot (0); "a." gives ["a", "."].
        return if (dot <= 0) listOf(name, "") else listOf(name.substring(0, dot), name.substring(dot))
    }
}
