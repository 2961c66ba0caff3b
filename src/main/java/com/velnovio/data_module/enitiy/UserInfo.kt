package com.velnovio.data_module.enitiy

import java.io.Serializable

/**
 * The signed-in user as the server describes it; password fields are only filled on the device,
 * for the account handed to the login screen.
 */
data class UserInfo(
    var uid: Int = 0,
    var phone: String? = null,
    var account: String? = null,
    var nickName: String = "",
    var name: String? = null,
    var userNo: String? = null,
    var accountName: String? = null,
    var token: String? = null,
    var quickClassStatus: Int = 0,
    var password: String? = null,
    var accountPassword: String? = null
) : Serializable
