/*
 * Implementations receive the raw URL, prefix included, and parse it themselves.
 */
package com.jalnelia.aclass.web.listener;

/**
 * xbj_ppt:// 消息监听。
 */
public interface PptSchemeListener {
    void onMessage(String url);
}
