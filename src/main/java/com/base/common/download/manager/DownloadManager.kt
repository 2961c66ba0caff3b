/*
 * Runs each download on OkHttp's own threads. download assigns an id and keeps the Call in a map
 * so cancel can find it. The response body is then streamed into the file at savePath, and finish
 * drops the map entry and posts the listener call to the main looper.
 */
package com.base.common.download.manager

import android.os.Handler
import android.os.Looper
import com.base.common.download.bean.DownloadInfo
import com.base.common.download.listener.DownloadListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Downloads URLs to files; listeners are told on the main thread. */
object DownloadManager {
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())
    /**
     * In-flight calls by id; an entry leaves on success, failure or cancel, so cancel on a
     * finished id finds nothing.
     */
    private val calls = ConcurrentHashMap<Int, Call>()
    private val ids = AtomicInteger()

    /** The download's id, or null when url is not an http(s) URL (the listener is told the error). */
    fun download(url: String, savePath: String, listener: DownloadListener): Long? {
        // Ids start at 1 and are used up even when the URL is rejected below.
        val id = ids.incrementAndGet()
        val info = DownloadInfo(id)
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            // Posted rather than called directly, so even this early error reaches the listener on
            // the main thread.
            main.post { listener.onError(info, e) }
            return null
        }
        val call = client.newCall(request)
        calls[id] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = finish(id) { listener.onError(info, e) }

            override fun onResponse(call: Call, response: Response) {
                val file = File(savePath)
                try {
                    response.use {
                        // A non-2xx status becomes an IOException so it takes the same path as a
                        // broken stream: the partial file is deleted and onError is called.
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $url")
                        file.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                    }
                    finish(id) { listener.onSuccess(info) }
                } catch (e: IOException) {
                    file.delete()
                    finish(id) { listener.onError(info, e) }
                }
            }
        })
        return id.toLong()
    }

    fun cancel(id: Int) {
        calls.remove(id)?.cancel()
    }

    private fun finish(id: Int, report: () -> Unit) {
        calls.remove(id)
        main.post(report)
    }
}
