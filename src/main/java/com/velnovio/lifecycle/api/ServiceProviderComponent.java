/*
 * AppLifecycleManager copies each provider's map into its shared registry at startup.
 */
package com.velnovio.lifecycle.api;

import java.util.Map;

/**
 * Publishes service implementations under the types callers look them up by.
 */
public interface ServiceProviderComponent {
    Map<Class, Object> getServices();
}
