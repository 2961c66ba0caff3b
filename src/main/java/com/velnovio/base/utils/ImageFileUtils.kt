/*
 * parseImageData splits an image data URI into its type and base64 payload, and getFileSuffix
 * makes a file extension from that type.
 */
package com.velnovio.base.utils

/** Inline image data, "data:image/<type>;base64,<data>". */
object ImageFileUtils {
    /**
     * DOT_MATCHES_ALL lets the payload span line breaks; data:image/png;base64,AAA gives [png,
     * AAA], while a type with a non-word character, such as svg+xml, does not match.
     */
    private val dataUri = Regex("^data:image/(\\w+);base64,(.+)$", RegexOption.DOT_MATCHES_ALL)

    /** [type, base64 data], or null for anything else. */
    fun parseImageData(s: String): Array<String>? =
        dataUri.find(s)?.destructured?.let { (type, data) -> arrayOf(type, data) }

    /**
     * Only jpeg is renamed, to .jpg; png becomes .png.
     */
    fun getFileSuffix(type: String): String = if (type == "jpeg") ".jpg" else ".$type"
}
