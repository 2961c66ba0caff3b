// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served here): a WebView that trades JSON messages
// with its page. The page queues messages and signals yy://__QUEUE_MESSAGE__/; the view then asks for the
// queue, which arrives as yy://return/_fetchQueue/<url-encoded JSON array>. Messages to the page and replies
// go in through evaluateJavascript.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String QUEUE = "yy://__QUEUE_MESSAGE__/";
    static final String RETURN = "yy://return/_fetchQueue/";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    private int nextId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Takes the messages sent without a handler name, or to a name nobody registered. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler; its reply, if any, goes to callback. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        try {
            JSONObject message = new JSONObject().put("handlerName", name).put("data", data);
            if (callback != null) {
                String id = "java_cb_" + (++nextId);
                callbacks.put(id, callback);
                message.put("callbackId", id);
            }
            dispatch(message);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void flushMessageQueue() {
        evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", null);
    }

    /** The page's queued messages: replies to our calls, or calls to our handlers. */
    void handlerReturnData(String url) {
        try {
            JSONArray messages = new JSONArray(URLDecoder.decode(url.substring(RETURN.length()), StandardCharsets.UTF_8.name()));
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.getJSONObject(i);
                String responseId = m.optString("responseId", null);
                if (responseId != null) {
                    CallBackFunction callback = callbacks.remove(responseId);
                    if (callback != null) callback.onCallBack(m.optString("responseData"));
                    continue;
                }
                String callbackId = m.optString("callbackId", null);
                BridgeHandler handler = handlers.get(m.optString("handlerName"));
                // An unknown handler name falls back to the default handler in this stub; the
                // library uses the default only for messages without a handler name.
                if (handler == null) handler = defaultHandler;
                if (handler != null) handler.handler(m.optString("data"), data -> {
                    if (callbackId != null) reply(callbackId, data);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reply(String callbackId, String data) {
        try {
            dispatch(new JSONObject().put("responseId", callbackId).put("responseData", data));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void dispatch(JSONObject message) {
        String script = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");";
        // Sent at once even before a page has loaded, while the library holds such messages until
        // the page finishes loading.
        post(() -> evaluateJavascript(script, null));
    }
}
