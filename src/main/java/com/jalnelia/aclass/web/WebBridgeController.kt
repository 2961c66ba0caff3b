/*
 * bind must run first: it stores the view that callHandler, refreshToken and onKeyUp use, and
 * until then those calls do nothing. destroy destroys the view and drops both the view and the
 * listener, after which the same calls do nothing again until bind runs once more.
 */
package com.jalnelia.aclass.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.jalnelia.aclass.web.factory.DownloadHandlerFactory
import com.jalnelia.aclass.web.listener.JsMessageListener
import com.velnovio.proxy.AppConfig
import com.velnovio.data_module.global.UserLiveData
import org.json.JSONObject

/**
 * Joins a page's bridge to the app: the page's messages go to the JsMessageListener, its
 * "saveImage" requests to DownloadHandlerFactory (answered with {"code", "message"}), and the back
 * key goes back in the page's history.
 */
open class WebBridgeController {
    private var webView: BridgeWebView? = null
    private var jsMessageListener: JsMessageListener? = null

    fun initBridge(view: BridgeWebView, context: Context, webConfig: AppConfig.WebConfig) {
        bind(view, context, webConfig.hasPermission())
    }

    fun bind(view: BridgeWebView, context: Context, hasPermission: Boolean) {
        webView = view
        initSettings(view, hasPermission)
        // The listener is read when each message arrives, not at bind time, so
        // setJsMessageListener may come after bind; with no listener set, the message is dropped
        // and its callback never answered.
        view.setDefaultHandler { data, callback -> jsMessageListener?.onMessage(data, callback, context) }
        // A null handler from the factory means nothing happens and the page's callback is never
        // called; otherwise each response becomes a JSON string such as
        // {"code":0,"message":"..."}.
        view.registerHandler("saveImage") { data, callback ->
            DownloadHandlerFactory.createHandler(context, data) { code, message, _ ->
                callback.onCallBack(JSONObject().put("code", code).put("message", message).toString())
            }?.handle()
        }
    }

    /** hasPermission: the page may start media without a tap. */
    @SuppressLint("SetJavaScriptEnabled")
    open fun initSettings(view: BridgeWebView?, hasPermission: Boolean) {
        // A null view leaves everything unchanged; subclasses may override this to add settings.
        view?.settings?.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = !hasPermission
        }
    }

    fun setJsMessageListener(listener: JsMessageListener) {
        jsMessageListener = listener
    }

    fun callHandler(name: String, data: String, callback: CallBackFunction) {
        webView?.callHandler(name, data, callback)
    }

    /** Hands the page the user's new session token. */
    fun refreshToken() {
        // With no user or no token nothing is sent, and the page's reply is ignored by the empty
        // callback.
        val token = UserLiveData.instance.value?.token ?: return
        webView?.callHandler("refreshToken", token) {}
    }

    /** The bridge opens no screens of its own, so no result is waited for. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val view = webView ?: return false
        // False leaves the key to the caller's own handling; true means the page went back one
        // step.
        if (keyCode != KeyEvent.KEYCODE_BACK || !view.canGoBack()) return false
        view.goBack()
        return true
    }

    fun destroy() {
        webView?.destroy()
        webView = null
        jsMessageListener = null
    }
}
