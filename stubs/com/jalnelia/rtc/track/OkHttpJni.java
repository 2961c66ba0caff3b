package com.jalnelia.rtc.track;

/** Stand-in for the HTTP engine the native RTC SDK calls back into; the stand-in SDK makes no requests. */
public class OkHttpJni {
}
