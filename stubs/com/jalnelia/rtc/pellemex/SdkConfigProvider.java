package com.jalnelia.rtc.pellemex;

/** Stand-in for the RTC SDK's configuration source. */
public interface SdkConfigProvider {
    SdkEnv getEnv();

    String getAppVersion();
}
