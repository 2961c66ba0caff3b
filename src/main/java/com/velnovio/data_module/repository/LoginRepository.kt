/*
 * Wraps each LoginApi call in BaseRemoteRepository's apiCall and returns its ApiResponse, so
 * screens call these suspend methods rather than the Retrofit service.
 */
package com.velnovio.data_module.repository

import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.LoginApi
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.UserInfo

/**
 * Remote calls for signing in.
 */
class LoginRepository : BaseRemoteRepository() {
    /**
     * The service is built on first use, not when the repository is constructed. by lazy makes it
     * once, with synchronization.
     */
    private val service by lazy { BaseRetrofitClient().getService(LoginApi::class.java) }

    suspend fun login(phone: String, password: String): ApiResponse<UserInfo> =
        apiCall { service.login(phone, password) }

    suspend fun smsLogin(phone: String, code: String): ApiResponse<UserInfo> =
        apiCall { service.smsLogin(phone, code) }

    suspend fun sendSms(phone: String, type: String): ApiResponse<Any> =
        apiCall { service.sendSms(phone, type) }

    suspend fun resetPassword(phone: String, code: String, password: String): ApiResponse<Any> =
        apiCall { service.resetPassword(phone, code, password) }

    suspend fun editNickname(nickname: String): ApiResponse<UserInfo> =
        apiCall { service.editNickname(nickname) }
}
