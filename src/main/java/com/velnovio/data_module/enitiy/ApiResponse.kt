/*
 * Gson fills data, code and msg from the reply. throwable is transient, so neither serialization
 * nor Gson writes it.
 */
package com.velnovio.data_module.enitiy

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The server's answer envelope, or a failure of the call itself (then [throwable] is set).
 * Code 0 is success.
 */
data class ApiResponse<T>(
    @SerializedName("data") val data: T? = null,
    @SerializedName("code") val errorCode: Int = 0,
    @SerializedName("msg") val errorMsg: String? = null,
    @Transient val throwable: Throwable? = null
) : Serializable {
    /**
     * Both conditions must hold: code 0 with a throwable, or code 5 without one, counts as a
     * failure.
     */
    val isSuccess: Boolean
        get() = errorCode == 0 && throwable == null
}
