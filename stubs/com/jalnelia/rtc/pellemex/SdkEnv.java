package com.jalnelia.rtc.pellemex;

/** Stand-in for the RTC SDK's server environments. */
public enum SdkEnv { RD, ONLINE }
