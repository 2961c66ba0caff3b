package com.jalnelia.rtc;

/** Stand-in for the RTC SDK's room-entry parameters: the decoded device configuration. */
public class EnterParams {
    private String config;

    public void setConfig(String config) { this.config = config; }
    public String getConfig() { return config; }
}
