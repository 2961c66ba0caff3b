/*
 * Receives bridge message data, the CallBackFunction for replying, and the page's Context.
 */
package com.jalnelia.aclass.web.listener;

import android.content.Context;

import com.github.lzyzsd.jsbridge.CallBackFunction;

public interface JsMessageListener {
    void onMessage(String data, CallBackFunction callBack, Context webContext);
}
