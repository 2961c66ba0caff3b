/*
 * Provider that publishes app-level configuration objects from AppConfig under their own types;
 * AppLifecycleManager merges it last, so its entries replace any earlier ones for the same keys.
 */
package com.velnovio.lifecycle.apt.proxy;

import com.velnovio.lifecycle.api.ServiceProviderComponent;
import com.velnovio.proxy.AppApiConfig;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.PlatformServiceProxy;
import com.velnovio.proxy.PlatformTagProvider;
import com.velnovio.proxy.WechatConfigProvider;

import java.util.HashMap;
import java.util.Map;

public class Pxx$$ConfigServiceProvider$$Proxy implements ServiceProviderComponent {
    /**
     * The same map object on every call; its entries are overwritten, not added, because the keys
     * never change.
     */
    Map<Class, Object> services = new HashMap<>();

    /**
     * Publishes the four app-level config providers. Each call repeats the AppConfig lookups, and
     * callers share the returned map instance.
     */
    @Override
    public Map<Class, Object> getServices() {
        services.put(AppApiConfig.class, AppConfig.getAppApiConfig());
        services.put(WechatConfigProvider.class, AppConfig.getWechatConfigProvider());
        services.put(PlatformTagProvider.class, AppConfig.getPlatformTagProvider());
        services.put(PlatformServiceProxy.class, AppConfig.getPlatformServiceProxy());
        return services;
    }
}
