package com.jalnelia.aclass.web.listener.impl;

import org.json.JSONObject;

/**
 * AbstractCwCommandHandler 的空实现。
 */
public class H5StateListener extends AbstractCwCommandHandler {

    @Override
    public void onJump(JSONObject jsonResponse, String str) {
    }

    @Override
    public void onLayoutSize(JSONObject jsonResponse, String str) {
    }

    @Override
    public void onEndJump(JSONObject jsonResponse, String str) {
    }

    @Override
    public void onCommand(JSONObject jsonResponse, String str) {
    }
}
