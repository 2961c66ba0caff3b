/*
 * onCreate turns on ARouter's log and debug mode in debug builds, registers each class named in
 * ROUTE_INDEXES with LogisticsCenter, and then initialises ARouter with the Application.
 */
package com.velnovio.common;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velnovio.proxy.AppConfig;

import java.lang.reflect.Method;

/**
 * App-wide start-up: the router with the route tables that arouter-compiler generates.
 */
public class PxxAppInit {
    /**
     * The generated indexes: this app's (AROUTER_MODULE_NAME=app) and ARouter's own services.
     */
    private static final String[] ROUTE_INDEXES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
    };

    public int getInitPriority() {
        return 100;
    }

    public void onCreate(Context context) {
        if (AppConfig.isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        // ARouter finds its indexes by scanning the APK's dex, or through the registration that
        // its Gradle plugin writes into LogisticsCenter; register them that way before init, so
        // routing never depends on the scan.
        try {
            // register is private and static, so it is looked up by reflection, made accessible
            // and invoked with a null target.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String index : ROUTE_INDEXES) {
                register.invoke(null, index);
            }
        } catch (ReflectiveOperationException e) {
            // Start-up stops here instead of going on with routes that might not resolve.
            throw new IllegalStateException("cannot register the route tables", e);
        }
        // The application context is cast to Application because ARouter.init takes one.
        ARouter.init((Application) context.getApplicationContext());
    }
}
