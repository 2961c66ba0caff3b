/*
 * cancel posts with no body and returns a Retrofit Call, which the caller runs with execute or
 * enqueue instead of from a coroutine; since it sends no fields, it carries no @FormUrlEncoded.
 */
package com.velnovio.data_module.api

import com.velnovio.data_module.enitiy.ApiResponse
import retrofit2.Call
import retrofit2.http.POST

/**
 * The signed-in account on the app's server.
 */
interface AccountApi {
    @POST("api/account/cancel")
    fun cancel(): Call<ApiResponse<Any>>
}
