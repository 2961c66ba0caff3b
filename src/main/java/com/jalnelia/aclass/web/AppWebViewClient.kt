/*
 * Extends the JS bridge WebView client with routing of two custom URL schemes to listeners and
 * with logging of page loads and errors. Requests that reach the URL-string shouldInterceptRequest
 * go through dispatchSchemeUrl, which hands them to whichever listener was set beforehand. Most
 * overrides defer to the bridge superclass, but the URL-string shouldOverrideUrlLoading consumes
 * any URL that HostWhitelist rejects. The error callbacks only add log lines, each wrapped in
 * try/catch so a failure while logging stays inside the callback.
 */
package com.jalnelia.aclass.web

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.velnovio.base.log.DebugLog
import com.jalnelia.aclass.web.listener.CwCommandListener
import com.jalnelia.aclass.web.listener.PptSchemeListener
import com.jalnelia.rtc.pellemex.Logger

/**
 * Sends custom-scheme URLs to listeners, logs page loads and errors, and blocks navigation to URLs
 * that HostWhitelist rejects.
 */
open class AppWebViewClient(web: BridgeWebView) : BridgeWebViewClient(web) {
    /**
     * Log tag used by every Logger call in this client.
     */
    private val tag = "PxxWebViewClient"
    /**
     * Null until setPptListener is called; while it is null, matching URLs are dropped without
     * notice.
     */
    private var pptListener: PptSchemeListener? = null
    private var cwCommandListener: CwCommandListener? = null

    fun dispatchSchemeUrl(url: String?) {
        if (url?.startsWith("xbj_ppt://") == true) {
            pptListener?.onMessage(url)
        } else if (url?.startsWith("xbj_cw_cmd://") == true) {
            cwCommandListener?.onMessage(url)
        }
    }

    fun setPptListener(listener: PptSchemeListener?) { this.pptListener = listener }

    fun setCwCommandListener(listener: CwCommandListener?) { this.cwCommandListener = listener }

    override fun onPageFinished(view: WebView?, url: String) {
        super.onPageFinished(view, url)
        Logger.info(tag, "onPageFinished: url is $url")
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger.info(tag, "onPageStarted: url is $url")
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        try {
            // errorCode and description on WebResourceError need API 23, hence the version check;
            // errors with code -10 are not logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error.errorCode != -10) {
                Logger.error(tag, "onReceivedError: errorCode is ${error.errorCode}, url is ${request.url}, error description is ${error.description}")
            }
        } catch (e: Exception) {
            Logger.error(tag, "onReceivedError: exception is ${e.message}")
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
        try {
            // HTTP 404 responses are not logged; every other HTTP error status is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && errorResponse.statusCode != 404) {
                Logger.error(tag, "onReceivedHttpError: statusCode is ${errorResponse.statusCode}, error description is ${errorResponse.reasonPhrase}")
            }
        } catch (e: Exception) {
            Logger.error(tag, "onReceivedHttpError: exception is ${e.message}")
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError) {
        // Only the failing URL is logged; whether the load goes on is left to the superclass call
        // above.
        super.onReceivedSslError(view, handler, error)
        try {
            Logger.error(tag, "onReceivedSslError: SslError is ${error.url}")
        } catch (e: Exception) {
            Logger.error(tag, "onReceivedSslError: exception is ${e.message}")
        }
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // Dispatch only notifies the listeners; the response still comes from the bridge client,
        // so no scheme URL is answered here.
        dispatchSchemeUrl(url)
        return super.shouldInterceptRequest(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        DebugLog.d("Morgan", "shouldOverrideUrlLoading:$url")
        // Returning true stops the WebView from loading a URL that HostWhitelist rejects. Allowed
        // URLs fall through to the bridge client.
        return if (!HostWhitelist.instance.isWhitelisted(url)) true else super.shouldOverrideUrlLoading(view, url)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
    }
}
