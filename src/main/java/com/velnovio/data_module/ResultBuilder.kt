/*
 * The caller's block sets onSuccess and onError on a fresh builder, and dispatch then sends the
 * response to one of them. Each setter replaces the block set before it, so only the last one of
 * each kind runs. observeState does this for every non-null value of a LiveData, and observeResult
 * exposes it to Java through a plain function parameter.
 */
package com.velnovio.data_module

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.proxy.AppConfig

/**
 * Collects what to do with one [ApiResponse]: the data on success, or the error. An error that no
 * block handles (returns true) is shown as a toast.
 */
class ResultBuilder<T> {
    private var success: (T?) -> Unit = {}
    /**
     * Returns false by default, so with no onError every error becomes a toast.
     */
    private var error: (Int, String, Throwable?) -> Boolean = { _, _, _ -> false }

    fun onSuccess(block: (T?) -> Unit) {
        success = block
    }

    fun onError(block: (Int, String, Throwable?) -> Boolean) {
        error = block
    }

    internal fun dispatch(response: ApiResponse<T>) {
        if (response.isSuccess) {
            // A success may carry null data, which is why the block takes T?.
            success(response.data)
            return
        }
        // Uses the server's errorMsg first, then the exception's message, or else empty text.
        val message = response.errorMsg ?: response.throwable?.message ?: ""
        if (!error(response.errorCode, message, response.throwable)) {
            // The toast uses the application instance, not the caller's context.
            val context = com.jalnelia.aclass.YKApplication.getInstance()
            AppConfig.getStorageService().showToast(context, message, android.widget.Toast.LENGTH_SHORT)
        }
    }
}

/**
 * Observes the responses of this LiveData with the callbacks that [block] registers.
 */
fun <T> LiveData<ApiResponse<T>>.observeState(owner: LifecycleOwner, block: ResultBuilder<T>.() -> Unit) {
    observe(owner) { response ->
        if (response != null) {
            // A new builder for each value, so the block runs again on every emission.
            ResultBuilder<T>().apply(block).dispatch(response)
        }
    }
}

/**
 * The same for Java callers: observes [data] with the callbacks that [block] registers.
 */
fun <T> observeResult(data: LiveData<ApiResponse<T>>, owner: LifecycleOwner, block: (ResultBuilder<T>) -> Unit) =
    data.observeState(owner, block)
