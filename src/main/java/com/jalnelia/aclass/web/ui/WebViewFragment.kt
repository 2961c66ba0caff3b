/*
 * Hosts a bridge-enabled WebView with a title bar inside a fragment. initWidgets finds the views
 * and sets up the WebView: a chrome client for permission requests and page titles, a client for
 * load and certificate errors, and a zoom-enabled bridge controller whose JavaScript messages go
 * to PageCommandHandler. initData then reads the fragment arguments to load the URL and show or
 * hide the title bar, back button and left title. initData writes into the views that initWidgets
 * stored; if they are still null, the safe calls simply skip. onComponentDestroy destroys the
 * controller, and key-up events are handed to it.
 */
package com.jalnelia.aclass.web.ui

import android.annotation.SuppressLint
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.velnovio.base.extensions.ViewExtensions
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.web.WebProxyListener
import com.jalnelia.aclass.R
import com.velnovio.framework.fragment.BaseFragment
import com.jalnelia.aclass.web.AppWebViewClient
import com.jalnelia.aclass.web.HostWhitelist
import com.jalnelia.aclass.web.WebBridgeController
import com.jalnelia.aclass.web.listener.impl.PageCommandHandler
import com.jalnelia.rtc.pellemex.Logger

open class WebViewFragment : BaseFragment(), WebProxyListener {

    private val TAG = "BaseWebViewFragment"

    private var webView: BridgeWebView? = null

    private var bridgeController: WebBridgeController? = null
    private var titleView: TextView? = null
    private var leftTitleView: TextView? = null
    private var backButton: View? = null

    private var titleText: String? = null
    private var titleLayout: RelativeLayout? = null

    override fun initWidgets(view: View) {
        // The web view must be found before initWebView, which dereferences it with !! when
        // building the client and the bridge.
        webView = view.findViewById(R.id.web_view)
        initWebView()
        // title
        titleView = view.findViewById(R.id.common_title) // 标题 title
        leftTitleView = view.findViewById(R.id.common_title_left)

        backButton = view.findViewById(R.id.common_back)
        backButton?.setOnClickListener { onBackClick() } // 返回
        titleLayout = view.findViewById(R.id.webview_title_layout) // 导航栏容器页面
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                // Only a page from an allowed host gets the camera or microphone it asks for.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // A whitelisted origin is granted every resource it asked for at once; any
                    // other origin is denied outright.
                    if (HostWhitelist.instance.isWhitelisted(request.origin?.toString())) request.grant(request.resources) else request.deny()
                } else {
                    super.onPermissionRequest(request)
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // A title passed in the arguments takes priority. For example, with title
                // "Homework" the page's own titles are ignored, while with no title each page
                // title replaces the bar text.
                if (TextUtils.isEmpty(titleText)) {
                    titleView?.text = title
                }
            }
        }
        // Web View Client
        val webViewClient = object : AppWebViewClient(webView!!) {

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // super is called first so AppWebViewClient's own error handling still applies
                // before the error code is logged.
                super.onReceivedError(view, errorCode, description, failingUrl)
                Logger.debug("H5PageFragment", "onReceivedError errorCode:$errorCode")
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError
            ) {
                Logger.error(
                    TAG,
                    "onReceivedSslError  url: " + error.url
                            + "error code : " + error.primaryError
                )
                // A certificate that fails validation, whatever the error, cancels the request.
                handler?.cancel()
            }
        }
        webView?.webViewClient = webViewClient
        // Each fragment builds its own controller. The bridge is initialised only when the
        // fragment has a context, but the listener is attached either way.
        bridgeController = ZoomWebListener()
        context?.run {
            bridgeController?.initBridge(webView!!, this, AppConfig.getWebConfig())
        }
        bridgeController?.setJsMessageListener(PageCommandHandler())
    }


    override fun onComponentDestroy() {
        // The controller is torn down before the base class finishes its own destroy work.
        bridgeController?.destroy()
        super.onComponentDestroy()
    }

    override fun refreshData() {
    }

    override fun initData() {
        // Without arguments nothing is loaded, and the title bar, back button and left title keep
        // their layout state.
        arguments?.run {
            val url = getString("url")
            // An empty or missing "url" leaves the web view blank.
            if (!TextUtils.isEmpty(url)) {
                webView?.loadUrl(url!!)
            }

            titleText = getString("title")
            if (!TextUtils.isEmpty(titleText)) {
                titleView?.text = titleText
            }
            // The default is true, so only an explicit false hides the bar. openH5Page always sets
            // this key, so there it follows showNav.
            val showTitleContainerView = getBoolean("show_title_container_view", true)
            if (!showTitleContainerView) {
                ViewExtensions.hide(titleLayout)
            }

            // The back button is shown unless "h5_show_back" is explicitly false.
            val showBack = getBoolean("h5_show_back", true)
            backButton?.run {
                ViewExtensions.showIf(this, showBack)
            }

            // The left title view is shown only for a non-empty text and is hidden otherwise.
            val leftTitle = getString("param_h5_left_title")
            if (!TextUtils.isEmpty(leftTitle)) {
                leftTitleView?.run {
                    ViewExtensions.show(this)
                    text = leftTitle
                }
            } else {
                ViewExtensions.hide(leftTitleView)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_h5
    }

    fun getBridgeController(): WebBridgeController? {
        return bridgeController
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // With no controller, the key is reported as not consumed.
        return bridgeController?.onKeyUp(keyCode, event) ?: false
    }

    open fun onBackClick() {
        // Back finishes the whole hosting activity, not only this fragment; subclasses can
        // override this.
        requireActivity().finish()
    }


    /**
     * Adds zoom support on top of the standard bridge settings.
     */
    class ZoomWebListener : WebBridgeController() {

        override fun initSettings(view: BridgeWebView?, hasPermission: Boolean) {
            super.initSettings(view, hasPermission)
            // Zoom is enabled after the base settings have been applied.
            view?.settings?.setSupportZoom(true) //支持缩放
        }
    }

}
