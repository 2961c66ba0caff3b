/*
 * Saves every image URL in the bean to the app's image directory, one download per URL, and
 * reports each result separately through responseCallback: 0 with the success text, -1 with the
 * failure text. A page asking for three images therefore gets three answers. Ids of running
 * downloads are kept in savedIds so that the host's destruction can cancel them.
 */
package com.jalnelia.aclass.web.factory

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.base.common.download.manager.DownloadManager
import com.base.common.download.bean.DownloadInfo
import com.base.common.download.listener.DownloadListener
import com.base.common.utils.StorageUtils
import com.common.entity.DownLoadHandlerBean
import com.jalnelia.aclass.R
import com.jalnelia.aclass.web.ResponseCallback
import java.io.File
import java.io.IOException
import java.util.LinkedHashSet
import java.util.UUID

class DownloadImageUrlHandler(
    context: Context?,
    bean: DownLoadHandlerBean?,
    responseCallback: ResponseCallback
) : PermissionDownloadHandler(context, bean, responseCallback) {
    /**
     * Ids of downloads still running. Each finished download removes its own id, and whatever is
     * left is cancelled on destroy.
     */
    private val savedIds = LinkedHashSet<Int>()

    override fun startDownload() {
        //循环下载图片保存到相册
        bean?.urls?.let { image ->
            image.forEach {
                // Takes the text after the last '/': "a/b/c.png" gives "c.png", a URL ending in
                // '/' gives an empty name, and one with no '/' keeps the whole string, since
                // lastIndexOf returns -1.
                var fileName = it.substring(it.lastIndexOf("/") + 1, it.length)
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "${UUID.randomUUID()}.jpg"
                }
                val imageDir = StorageUtils.imageDirectory()
                // The name is appended with no separator added, so the file lands inside imageDir
                // only when imageDir ends with one.
                var path = "$imageDir$fileName"
                // A name that resolves outside imageDir, such as one containing "..", is replaced
                // with a random one.
                if (!isInsideDirectory(imageDir, path)) {
                    path = "$imageDir${UUID.randomUUID()}.jpg"
                }
                val downloadId = DownloadManager.download(it, path,
                    object : DownloadListener {
                        override fun onSuccess(info: DownloadInfo?) {
                            val id = info?.id
                            // A null info gives a null id, and removing null from the set changes
                            // nothing.
                            savedIds.remove(id)
                            responseCallback.onResponse(0, context?.getString(R.string.image_save_album_success)?:"")
                        }

                        override fun onError(info: DownloadInfo?, e: Throwable?) {
                            val id = info?.id
                            savedIds.remove(id)
                            responseCallback.onResponse(-1, context?.getString(R.string.image_save_album_fail)?:"")
                        }
                    })
                // A null id is not tracked, so that download can't be cancelled later.
                downloadId?.let {
                    savedIds.add(it.toInt())
                }
                (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        // Runs when the host is destroyed and cancels whatever ids are still in
                        // savedIds; this observer exists only when context is a LifecycleOwner, so
                        // with any other context nothing cancels them.
                        savedIds.forEach { id ->
                            DownloadManager.cancel(id)
                        }
                    }
                })
            }
        }
    }

    private fun isInsideDirectory(dir: String, path: String): Boolean {
        return try {
            // canonicalFile resolves "." and ".." as well as symbolic links, so "/img/../a.jpg"
            // becomes "/a.jpg", which fails the check against "/img".
            val base = File(dir).canonicalFile
            val target = File(path).canonicalFile
            // The separator is appended so that a sibling like "images2" doesn't match "images".
            // The directory itself doesn't count as inside.
            target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            // A path that can't be resolved counts as outside, so the caller switches to a random
            // name.
            false
        }
    }
}
