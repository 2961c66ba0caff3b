/*
 * Supplies the app's platform tag string; AppConfig holds the one implementation.
 */
package com.velnovio.proxy;

public interface PlatformTagProvider {
    String getAppTag();
}
