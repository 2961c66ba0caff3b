package com.jalnelia.aclass.web.listener.impl;

import com.jalnelia.aclass.web.UrlUtils;
import com.jalnelia.aclass.web.listener.PptSchemeListener;

import org.json.JSONObject;

/**
 * xbj_ppt:// 消息的默认实现：onMessage 解析 JSON 并按 type 分发到七个回调。
 */
public abstract class AbstractPptSchemeHandler implements PptSchemeListener {

    /**
     * 按 "type" 分发；type 不为 1/2/3/8/9/12/14 时不处理。
     */
    @Override
    public void onMessage(String url) {
        try {
            String encoded = UrlUtils.INSTANCE.extractDecodedAfter(url, "xbj_ppt://");
            // An empty payload returns before parsing, so no hook is called.
            if (encoded != null && encoded.length() == 0) {
                return;
            }
            JSONObject jsonResponse = new JSONObject(encoded);
            switch (jsonResponse.getInt("type")) {
                case 1 -> onTotalInfo(jsonResponse, encoded);
                case 2 -> onPptState(jsonResponse, encoded);
                case 3 -> onPlayStart(jsonResponse, encoded);
                case 8 -> onPlayEnd(jsonResponse, encoded);
                case 9 -> onLoadingEnd(jsonResponse, encoded);
                case 12 -> onMediaStateChanged(jsonResponse, encoded);
                case 14 -> onType14(jsonResponse, encoded);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onTotalInfo(JSONObject jsonResponse, String str);

    public abstract void onPptState(JSONObject jsonResponse, String str);

    public abstract void onPlayStart(JSONObject jsonResponse, String str);

    public abstract void onPlayEnd(JSONObject jsonResponse, String str);

    public abstract void onLoadingEnd(JSONObject jsonResponse, String str);

    public abstract void onMediaStateChanged(JSONObject jsonResponse, String str);

    public abstract void onType14(JSONObject jsonResponse, String str);
}
