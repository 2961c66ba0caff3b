package com.jalnelia.aclass.web.listener.impl;

import com.jalnelia.aclass.web.UrlUtils;
import com.jalnelia.aclass.web.listener.CwCommandListener;

import org.json.JSONObject;

/**
 * xbj_cw_cmd:// 消息的默认实现：onMessage 解析 JSON，
 * jump/layoutSize/endjump 分别转发到对应回调，之后每条命令都交给 onCommand。
 */
public abstract class AbstractCwCommandHandler implements CwCommandListener {

    @Override
    public void onMessage(String url) {
        try {
            String encoded = UrlUtils.INSTANCE.extractDecodedAfter(url, "xbj_cw_cmd://");
            // An empty payload is dropped before parsing, so no hook runs.
            if (encoded != null && encoded.length() == 0) {
                return;
            }
            JSONObject jsonResponse = new JSONObject(encoded);
            // A missing "command" throws and skips every hook; an unrecognised one such as "paper"
            // skips the switch but still reaches onCommand.
            switch (jsonResponse.getString("command")) {
                case "jump" -> onJump(jsonResponse, encoded);
                case "layoutSize" -> onLayoutSize(jsonResponse, encoded);
                case "endjump" -> onEndJump(jsonResponse, encoded);
            }
            onCommand(jsonResponse, encoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onJump(JSONObject jsonResponse, String str);

    public abstract void onLayoutSize(JSONObject jsonResponse, String str);

    public abstract void onEndJump(JSONObject jsonResponse, String str);

    public abstract void onCommand(JSONObject jsonResponse, String str);
}
