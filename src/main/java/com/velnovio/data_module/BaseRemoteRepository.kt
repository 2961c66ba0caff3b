/*
 * apiCall runs the request and turns any Exception into an ApiResponse with errorCode -1 and the
 * exception's message and throwable, so callers check isSuccess instead of catching.
 */
package com.velnovio.data_module

import com.velnovio.data_module.enitiy.ApiResponse

/**
 * Base of the repositories: a failed call (network, HTTP, JSON) becomes an error response.
 */
open class BaseRemoteRepository {
    suspend fun <T> apiCall(block: suspend () -> ApiResponse<T>): ApiResponse<T> {
        return try {
            block()
        } catch (e: Exception) {
            ApiResponse(errorCode = -1, errorMsg = e.message, throwable = e)
        }
    }
}
