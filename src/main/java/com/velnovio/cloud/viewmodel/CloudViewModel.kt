/*
 * CloudApi declares the suspend Retrofit calls, and CloudViewModel wraps each one in call. call
 * launches on viewModelScope, runs the request through BaseRemoteRepository.apiCall so that
 * exceptions become error responses, and hands the answer to a fresh ResultBuilder set up by the
 * caller's block. viewModelScope runs on the main thread, so the callbacks may touch views, and
 * any work still pending stops when the ViewModel is cleared.
 */
package com.velnovio.cloud.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.CloudDiverFile
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The cloud drive endpoints of the app's server. */
interface CloudApi {
    @FormUrlEncoded
    @POST("api/cloud/list")
    suspend fun list(@Field("dir_id") dirId: Int): ApiResponse<List<CloudDiverFile>>

    /**
     * dir_id is a text part next to the file part, and FileUploader builds both.
     */
    @Multipart
    @POST("api/cloud/upload")
    suspend fun upload(@Part("dir_id") dirId: RequestBody, @Part file: MultipartBody.Part): ApiResponse<CloudDiverFile>

    @FormUrlEncoded
    @POST("api/cloud/dir/create")
    suspend fun makeDir(@Field("parent_id") parentId: Int, @Field("name") name: String): ApiResponse<CloudDiverFile>

    @FormUrlEncoded
    @POST("api/cloud/rename")
    suspend fun rename(@Field("type") type: Int, @Field("id") id: Int, @Field("name") name: String): ApiResponse<Any>
}

/**
 * Cloud drive calls; each answer goes to the callbacks its block registers (an error no block
 * handles is shown as a toast).
 */
class CloudViewModel : ViewModel() {
    /**
     * Lazy, so the service is built on the first call, against whatever server serverUrl names at
     * that moment.
     */
    private val api by lazy { BaseRetrofitClient().getService(CloudApi::class.java) }
    private val repository = BaseRemoteRepository()

    /** The folders and files in the folder. */
    fun list(dir: CloudDiverFile, block: ResultBuilder<List<CloudDiverFile>>.() -> Unit) =
        call({ api.list(dir.dirId) }, block)

    /** A new folder named [name] in [parent]. */
    fun makeDir(parent: CloudDiverFile, name: String, block: ResultBuilder<CloudDiverFile>.() -> Unit) =
        call({ api.makeDir(parent.dirId, name) }, block)

    /** Renames the folder (type 1) or file (type 2) with this id; the server checks the name. */
    fun rename(type: Int, id: Int, newName: String, block: ResultBuilder<Any>.() -> Unit) =
        call({ api.rename(type, id, newName) }, block)

    private fun <T> call(request: suspend () -> ApiResponse<T>, block: ResultBuilder<T>.() -> Unit) {
        // The builder is filled before the request starts, so its callbacks are in place when
        // dispatch runs; if the scope is cancelled, nothing is dispatched.
        viewModelScope.launch { ResultBuilder<T>().apply(block).dispatch(repository.apiCall(request)) }
    }
}
