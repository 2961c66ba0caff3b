/*
 * decodeBitmap turns base64 text, such as the payload that ImageFileUtils.parseImageData pulls out
 * of a data URI, into a Bitmap. saveBitmap writes a bitmap into StorageUtils' image directory
 * under the given name and then asks the media scanner to index it.
 */
package com.velnovio.base.extensions

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.util.Base64
import com.base.common.utils.StorageUtils
import java.io.File

/** Bitmaps from inline base64 data, saved to the picture folder. */
object BitmapExtensions {
    /** Null when data is not base64 or not an image. */
    fun decodeBitmap(data: String): Bitmap? = try {
        // Bad base64 makes decode throw IllegalArgumentException, which is caught below; bytes
        // that are not an image make decodeByteArray return null instead.
        val bytes = Base64.decode(data, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }

    /** Writes the bitmap (PNG for a .png name, else JPEG) and tells the gallery about it. */
    fun saveBitmap(bitmap: Bitmap, activity: Activity, fileName: String) {
        // The directory and the name are joined with no separator in between, so the directory
        // string must end with one.
        val file = File(StorageUtils.imageDirectory() + fileName)
        val format = if (fileName.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        // The stream is closed by use; an IO failure throws to the caller before the scan, and PNG
        // ignores the quality of 100.
        file.outputStream().use { bitmap.compress(format, 100, it) }
        MediaScannerConnection.scanFile(activity, arrayOf(file.path), null, null)
    }
}
