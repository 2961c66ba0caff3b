/*
 * Each action launches a coroutine in viewModelScope, awaits LoginRepository and stores the
 * ApiResponse in one of three LiveData that screens observe; the coroutines stop when the view
 * model is cleared.
 */
package com.velnovio.login.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.UserInfo
import com.velnovio.data_module.repository.LoginRepository
import com.velnovio.proxy.AppConfig
import kotlinx.coroutines.launch

/**
 * Sign-in by password or SMS code, the SMS codes themselves and the password reset.
 */
class SmsLoginViewModel : ViewModel() {
    companion object CacheKeys {
        /** When the last SMS code was sent, so the countdown survives a change of screen. */
        val smsSendTimeKey = "sms_send_time"
    }

    private val repository = LoginRepository()
    /**
     * Shared by login, smsLogin and editNickname, so an observer of getLoginResult cannot tell
     * which call produced a value, and the last to finish wins.
     */
    private val login = MutableLiveData<ApiResponse<UserInfo>>()
    private val sms = MutableLiveData<ApiResponse<Any>>()
    private val reset = MutableLiveData<ApiResponse<Any>>()

    fun getLoginResult(): LiveData<ApiResponse<UserInfo>> = login

    fun getSmsResult(): LiveData<ApiResponse<Any>> = sms

    fun getResetResult(): LiveData<ApiResponse<Any>> = reset

    fun login(phone: String, password: String) {
        // viewModelScope runs on the main thread, so value is set directly rather than posted.
        viewModelScope.launch { login.value = repository.login(phone, password) }
    }

    fun smsLogin(phone: String, code: String) {
        viewModelScope.launch { login.value = repository.smsLogin(phone, code) }
    }

    /** Type "0" asks for a login code, "1" for a password-reset code. */
    fun sendSms(phone: String, type: String) {
        viewModelScope.launch {
            val response = repository.sendSms(phone, type)
            // The send time is saved only for a successful send, and before the response is
            // published, so an observer reading the preference sees the new time.
            if (response.isSuccess) {
                AppConfig.getPrefs().putLong(smsSendTimeKey, System.currentTimeMillis())
            }
            sms.value = response
        }
    }

    /** The user with the new nickname arrives as a login result. */
    fun editNickname(nickname: String) {
        viewModelScope.launch { login.value = repository.editNickname(nickname) }
    }

    fun resetPassword(phone: String, code: String, password: String) {
        viewModelScope.launch { reset.value = repository.resetPassword(phone, code, password) }
    }
}
