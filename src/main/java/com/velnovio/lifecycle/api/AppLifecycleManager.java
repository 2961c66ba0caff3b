/*
 * Startup registry and initialiser: init fills one static map from three service providers and
 * then runs two lifecycle components; getService reads that map, so it returns null for everything
 * until init has run.
 */
package com.velnovio.lifecycle.api;

import android.content.Context;

import com.velnovio.lifecycle.apt.proxy.Pxx$$PxxApi$$Proxy;
import com.velnovio.lifecycle.apt.proxy.Pxx$$PxxAppInit$$Proxy;
import com.velnovio.lifecycle.apt.proxy.Pxx$$SdkServiceProvider$$Proxy;
import com.velnovio.lifecycle.apt.proxy.Pxx$$AppServiceProvider$$Proxy;
import com.velnovio.lifecycle.apt.proxy.Pxx$$ConfigServiceProvider$$Proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the generated proxies, merges every published service into one registry and runs the
 * LifecycleComponents by priority, highest first.
 */
public final class AppLifecycleManager {
    private static final Map<Class, Object> services = new HashMap<>();

    private AppLifecycleManager() {
    }

    public static void init(Context context) {
        ServiceProviderComponent[] providers = {
                new Pxx$$SdkServiceProvider$$Proxy(),
                new Pxx$$AppServiceProvider$$Proxy(),
                new Pxx$$ConfigServiceProvider$$Proxy(),
        };
        // putAll lets a later provider overwrite an earlier one's entry for the same type, so the
        // config provider wins over the app and SDK ones.
        for (ServiceProviderComponent provider : providers) {
            services.putAll(provider.getServices());
        }
        List<LifecycleComponent> components = new ArrayList<>();
        components.add(new Pxx$$PxxApi$$Proxy());
        components.add(new Pxx$$PxxAppInit$$Proxy());
        // Descending order: priorities 10 and 5 run 10 first; equal priorities keep insertion
        // order because List.sort is stable.
        components.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        for (LifecycleComponent component : components) {
            component.init(context);
        }
    }

    /** The service published under the type, else the first one that implements it. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        Object service = services.get(type);
        // A missing key, or one stored with a null value, falls back to a scan whose HashMap order
        // decides which matching instance is returned.
        if (service == null) {
            for (Object candidate : services.values()) {
                if (type.isInstance(candidate)) {
                    return (T) candidate;
                }
            }
        }
        return (T) service;
    }
}
