/*
 * Decides whether a URL may be handled: isWhitelisted walks the fixed list from getDomains,
 * treating entries with a dot as host names and the others as prefixes or markers.
 */
package com.jalnelia.aclass.web;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * URL 匹配列表；isWhitelisted 判断 URL 是否与其中任一项匹配。
 * A domain matches the URL's host or a subdomain of it, never its path or query; the other entries
 * match the start of the URL, or the bridge's own yy:// messages.
 */
public final class HostWhitelist {

    public static final HostWhitelist instance = new HostWhitelist();

    private HostWhitelist() { }

    public final boolean isWhitelisted(String url) {
        if (url == null) return false;
        // Host is null for a string with no authority, so only dotless entries can match it.
        String host = Uri.parse(url).getHost();
        for (String domain : instance.getDomains()) {
            if (domain.contains(".") ? host != null && (host.equals(domain) || host.endsWith("." + domain))
                    : url.startsWith(domain) || url.startsWith("yy://") && url.contains(domain)) return true;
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
