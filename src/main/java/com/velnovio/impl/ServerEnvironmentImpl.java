/*
 * Exposes the static ServerEnvironment settings through the AppApiConfig interface, forwarding
 * each call so all instances and static callers share one environment code. App type and
 * placeholder are fixed strings.
 */
package com.velnovio.impl;

import com.velnovio.proxy.AppApiConfig;

public class ServerEnvironmentImpl implements AppApiConfig {

    @Override
    public void setEnvironment(int env) {
        ServerEnvironment.setEnv(env);
    }

    @Override
    public String getUploadUrl() {
        return ServerEnvironment.getUploadUrl();
    }

    @Override
    public String getFilesysUrl() {
        return ServerEnvironment.getFilesysUrl();
    }

    @Override
    public String getSensitiveWordsUrl() {
        return ServerEnvironment.getSensitiveWordsUrl();
    }

    @Override
    public String getServerUrl() {
        return ServerEnvironment.getServerUrl();
    }

    @Override
    public String getPusherHost() {
        return ServerEnvironment.getPusherHost();
    }

    @Override
    public String getHomepageUrl() {
        return ServerEnvironment.getHomepageUrl();
    }

    @Override
    public String getAppType() {
        return "2";
    }

    @Override
    public String getPlaceholder() {
        // Returns the four-letter text "null", not a null reference.
        return "null";
    }
}
