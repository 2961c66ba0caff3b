/*
 * Supplies the fixed tag string that identifies this app to the platform.
 */
package com.velnovio.impl;

import com.velnovio.proxy.PlatformTagProvider;

public class AppTagProvider implements PlatformTagProvider {
    @Override
    public String getAppTag() {
        return "demoApp";
    }
}
