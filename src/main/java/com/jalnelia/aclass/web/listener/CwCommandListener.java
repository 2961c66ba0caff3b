/*
 * Implementations receive the raw URL and parse it themselves.
 */
package com.jalnelia.aclass.web.listener;

/**
 * xbj_cw_cmd:// 消息监听。
 */
public interface CwCommandListener {
    void onMessage(String url);
}
