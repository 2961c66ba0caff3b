/*
 * Builds one CloudApi service for the whole batch. For each path it makes a multipart part named
 * file, with a content type guessed from the file name, and launches a coroutine on a fresh main
 * scope. Each request goes through BaseRemoteRepository.apiCall, so a thrown error arrives as a
 * failed response. The uploads run concurrently, and their callbacks come in whatever order the
 * uploads finish.
 */
package com.velnovio.cloud.fragment

import android.content.Context
import android.widget.Toast
import com.velnovio.cloud.viewmodel.CloudApi
import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.proxy.AppConfig
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.net.URLConnection

/**
 * Uploads local files into a cloud folder, one request per file. The uploads outlive the dialog
 * that starts them.
 */
object FileUploader {
    /** [callback] gets each upload's outcome on the main thread; a failure is also shown as a toast. */
    fun upload(context: Context?, folder: CloudDiverFile?, callback: (Boolean?) -> Unit, vararg paths: String) {
        val api = BaseRetrofitClient().getService(CloudApi::class.java)
        // Sent as a plain text part; 0 is sent when no folder is given.
        val dirId = (folder?.dirId ?: 0).toString().toRequestBody()
        for (path in paths) {
            val file = File(path)
            // guessContentTypeFromName gives null for an unknown extension, and the part then has
            // no media type.
            val type = URLConnection.guessContentTypeFromName(file.name)?.toMediaTypeOrNull()
            val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(type))
            MainScope().launch {
                val response = BaseRemoteRepository().apiCall { api.upload(dirId, part) }
                if (!response.isSuccess) {
                    // The server's message comes first, then the exception's, or else the toast
                    // shows empty text.
                    val message = response.errorMsg ?: response.throwable?.message ?: ""
                    AppConfig.getStorageService().showToast(context, message, Toast.LENGTH_SHORT)
                }
                // Called for every file, successful or not; the value is never null here, even
                // though the type allows it.
                callback(response.isSuccess)
            }
        }
    }
}
