package com.jalnelia.aclass.web;

import java.util.Arrays;
import java.util.List;

/**
 * URL 匹配列表；isWhitelisted 判断 URL 是否与其中任一项匹配。
 */
public final class HostWhitelist {

    public static final HostWhitelist instance = new HostWhitelist();

    private HostWhitelist() { }

    public final boolean isWhitelisted(String url) {
        if (url == null) return false;
        for (String domain : instance.getDomains()) {
            if (url.contains(domain)) return true;
        }
        return false;
    }

    public final List<String> getDomains() {
        return Arrays.asList(new String[]{
                "alpha.example",
                "beta.example",
                "gamma.example",
                "xbj_ppt://",
                "xbj_cw_cmd://",
                "QUEUE_MESSAGE",
                "fetchQueue"
        });
    }
}
