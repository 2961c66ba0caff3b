/*
 * Keeps one lazily created, app-wide LiveData of the signed-in user; a null value means signed
 * out.
 */
package com.velnovio.data_module.global

import androidx.lifecycle.MutableLiveData
import com.velnovio.data_module.enitiy.UserInfo

/**
 * The signed-in user, shared by every screen.
 */
class UserLiveData private constructor() : MutableLiveData<UserInfo>() {
    /** A user is signed in. */
    fun isLoggedIn(): Boolean = value != null

    companion object {
        @JvmStatic
        val instance: UserLiveData by lazy { UserLiveData() }
    }
}
