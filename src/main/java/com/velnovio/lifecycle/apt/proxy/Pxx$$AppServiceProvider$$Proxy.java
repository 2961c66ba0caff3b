/*
 * Provider that publishes the app's service implementations, fetched from ServiceLocator, under
 * the types callers pass to AppLifecycleManager.getService. Every call to getServices fetches all
 * seventeen again and writes them into one kept map, which AppLifecycleManager then copies.
 */
package com.velnovio.lifecycle.apt.proxy;

import com.velnovio.data_module.api.DataRepositoryApi;
import com.velnovio.data_module.api.DataSourceApi;
import com.velnovio.lifecycle.api.ServiceProviderComponent;
import com.velnovio.proxy.ActivityServiceProxy;
import com.velnovio.proxy.ConfigServiceProxy;
import com.velnovio.proxy.CourseServiceProxy;
import com.velnovio.proxy.LogServiceProxy;
import com.velnovio.proxy.NetworkServiceProxy;
import com.velnovio.proxy.PayServiceProxy;
import com.velnovio.proxy.PushServiceProxy;
import com.velnovio.proxy.RouterServiceProxy;
import com.velnovio.proxy.ShareServiceProxy;
import com.velnovio.proxy.StorageServiceProxy;
import com.velnovio.proxy.ThemeServiceProxy;
import com.velnovio.proxy.UserServiceProxy;
import com.velnovio.proxy.WhiteboardServiceProxy;
import com.base.common.CommonService;
import com.base.proxy.CourseSessionConfig;
import com.jalnelia.aclass.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers each service implementation under the type callers use to look it up.
 */
public class Pxx$$AppServiceProvider$$Proxy implements ServiceProviderComponent {
    /**
     * Kept across calls and returned itself rather than a copy, so anyone holding it sees the
     * values written by the next call.
     */
    Map<Class, Object> services = new HashMap<>();

    /**
     * Each key gets whatever ServiceLocator returns at call time; HashMap stores a null there as a
     * null value, and AppLifecycleManager.getService then falls back to scanning for another
     * instance of that type.
     */
    @Override
    public Map<Class, Object> getServices() {
        services.put(WhiteboardServiceProxy.class, ServiceLocator.getWhiteboardService());
        services.put(DataSourceApi.class, ServiceLocator.getDataSourceApi());
        services.put(NetworkServiceProxy.class, ServiceLocator.getNetworkService());
        services.put(DataRepositoryApi.class, ServiceLocator.getDataRepositoryApi());
        services.put(StorageServiceProxy.class, ServiceLocator.getStorageService());
        services.put(UserServiceProxy.class, ServiceLocator.getUserService());
        services.put(ActivityServiceProxy.class, ServiceLocator.getActivityService());
        services.put(CommonService.class, ServiceLocator.getCommonService());
        services.put(ConfigServiceProxy.class, ServiceLocator.getConfigService());
        services.put(CourseSessionConfig.class, ServiceLocator.getCourseSessionConfig());
        services.put(PushServiceProxy.class, ServiceLocator.getPushService());
        services.put(CourseServiceProxy.class, ServiceLocator.getCourseService());
        services.put(ThemeServiceProxy.class, ServiceLocator.getThemeService());
        services.put(ShareServiceProxy.class, ServiceLocator.getShareService());
        services.put(LogServiceProxy.class, ServiceLocator.getLogService());
        services.put(RouterServiceProxy.class, ServiceLocator.getRouterService());
        services.put(PayServiceProxy.class, ServiceLocator.getPayService());
        return services;
    }
}
