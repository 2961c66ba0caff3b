/*
 * Maps the command hooks onto named no-op methods that subclasses override selectively; each
 * command reaches at most one of them.
 */
package com.jalnelia.aclass.web.listener.impl;

import org.json.JSONObject;

/**
 * AbstractCwCommandHandler 的空实现: jump is a page change, layoutSize a draw command, endjump
 * hides the board, and the "paper" command is the answer-paper event.
 */
public class H5StateListener extends AbstractCwCommandHandler {

    @Override
    public void onJump(JSONObject jsonResponse, String str) {
        onPageChanged(jsonResponse, str);
    }

    @Override
    public void onLayoutSize(JSONObject jsonResponse, String str) {
        onDrawCommand(jsonResponse, str);
    }

    @Override
    public void onEndJump(JSONObject jsonResponse, String str) {
        onHideBoard(jsonResponse, str);
    }

    @Override
    public void onCommand(JSONObject jsonResponse, String str) {
        // onCommand runs after the specific hook for every command, so only "paper", which no
        // earlier hook handles, reaches onPaperEvent; for example, "jump" calls onPageChanged and
        // nothing here.
        if ("paper".equals(jsonResponse.optString("command"))) {
            onPaperEvent(jsonResponse, str);
        }
    }

    public void onPageChanged(JSONObject params, String str) {
    }

    public void onDrawCommand(JSONObject params, String str) {
    }

    public void onHideBoard(JSONObject params, String str) {
    }

    public void onPaperEvent(JSONObject params, String str) {
    }
}
