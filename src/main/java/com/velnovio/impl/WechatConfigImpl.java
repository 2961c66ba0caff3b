/*
 * Supplies the WeChat app id and secret as fixed string constants.
 */
package com.velnovio.impl;

import com.velnovio.proxy.WechatConfigProvider;

public class WechatConfigImpl implements WechatConfigProvider {
    @Override
    public String getWechatAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    public String getWechatSecret() {
        return "YOUR_WECHAT_SECRET";
    }
}
