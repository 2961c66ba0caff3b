/*
 * Interface for the chosen environment's server addresses and app settings; setEnvironment picks
 * the environment that every getter then answers for.
 */
package com.velnovio.proxy;

/**
 * The server addresses of the chosen environment.
 */
public interface AppApiConfig {
    void setEnvironment(int env);

    String getUploadUrl();

    String getFilesysUrl();

    String getSensitiveWordsUrl();

    String getServerUrl();

    String getPusherHost();

    String getHomepageUrl();

    String getAppType();

    String getPlaceholder();
}
