/*
 * Declares the Retrofit suspend endpoints for password and SMS sign-in, sending an SMS code,
 * resetting a password and changing the nickname. Each posts form-encoded fields and returns the
 * server's ApiResponse envelope.
 */
package com.velnovio.data_module.api

import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.UserInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The sign-in endpoints of the app's server.
 */
interface LoginApi {
    @FormUrlEncoded
    @POST("api/login/password")
    suspend fun login(@Field("phone") phone: String, @Field("password") password: String): ApiResponse<UserInfo>

    @FormUrlEncoded
    @POST("api/login/sms")
    suspend fun smsLogin(@Field("phone") phone: String, @Field("code") code: String): ApiResponse<UserInfo>

    /**
     * The reply's data is untyped, so a caller can rely only on isSuccess and errorMsg.
     */
    @FormUrlEncoded
    @POST("api/sms/send")
    suspend fun sendSms(@Field("phone") phone: String, @Field("type") type: String): ApiResponse<Any>

    @FormUrlEncoded
    @POST("api/password/reset")
    suspend fun resetPassword(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): ApiResponse<Any>

    @FormUrlEncoded
    @POST("api/user/nickname")
    suspend fun editNickname(@Field("nickname") nickname: String): ApiResponse<UserInfo>
}
