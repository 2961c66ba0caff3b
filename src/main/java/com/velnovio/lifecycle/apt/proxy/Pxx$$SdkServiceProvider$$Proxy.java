/*
 * Provider that publishes the single SdkProxy from SdkAppLike; AppLifecycleManager merges it first
 * into the shared registry.
 */
package com.velnovio.lifecycle.apt.proxy;

import com.SdkAppLike;
import com.velnovio.lifecycle.api.ServiceProviderComponent;
import com.velnovio.proxy.SdkProxy;

import java.util.HashMap;
import java.util.Map;

public class Pxx$$SdkServiceProvider$$Proxy implements ServiceProviderComponent {
    Map<Class, Object> services = new HashMap<>();

    /**
     * Each call overwrites the entry with a fresh lookup and returns the same shared map.
     */
    @Override
    public Map<Class, Object> getServices() {
        services.put(SdkProxy.class, SdkAppLike.getSdkProxy());
        return services;
    }
}
