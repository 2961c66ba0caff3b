/*
 * Supplies the WeChat app id and secret; AppConfig holds the one implementation.
 */
package com.velnovio.proxy;

public interface WechatConfigProvider {
    String getWechatAppId();

    String getWechatSecret();
}
