/*
 * Start-up hook for the API module: onCreate reads the server id saved under server_id in the app
 * prefs, or 1 when none is saved, and applies it to the server config.
 */
package com.res.pxx;

import android.content.Context;

import com.velnovio.proxy.AppConfig;

/**
 * The API module's start-up: requests go to the server chosen last.
 */
public class PxxApi {
    public int getInitPriority() {
        return 50;
    }

    public void onCreate(Context context) {
        AppConfig.getServerConfig().setServer(AppConfig.getPrefs().getInt("server_id", 1));
    }
}
