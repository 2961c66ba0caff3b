// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served here): takes the bridge's yy:// URLs out of
// navigation and puts the page-side bridge script into every loaded page.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    /** The page side: window.WebViewJavascriptBridge with callHandler/send/registerHandler. */
    static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var q=[],cbs={},hs={},n=0,f=document.createElement('iframe');f.style.display='none';"
            + "document.documentElement.appendChild(f);"
            + "function post(m){q.push(m);f.src='" + BridgeWebView.QUEUE + "';}"
            + "window.WebViewJavascriptBridge={registerHandler:function(name,h){hs[name]=h;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){m.callbackId='js_cb_'+(++n);cbs[m.callbackId]=cb;}post(m);},"
            + "send:function(data,cb){this.callHandler(undefined,data,cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(q);q=[];f.src='" + BridgeWebView.RETURN + "'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var cb=cbs[m.responseId];delete cbs[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var h=hs[m.handlerName];if(h)h(m.data,function(r){post({responseId:m.callbackId,responseData:r});});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeWebView.RETURN)) {
            webView.handlerReturnData(url);
            return true;
        }
        if (url.startsWith(BridgeWebView.QUEUE)) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injects a built-in script in this stub, while the library loads its bridge script from
        // the app's assets and then sends messages held back during loading.
        view.evaluateJavascript(SCRIPT, null);
    }
}
