package com.jalnelia.aclass.web.listener;

import android.content.Context;

import com.github.lzyzsd.jsbridge.d;

public interface JsMessageListener {
    void onMessage(String data, d callBack, Context webContext);
}
