package com.velnovio.common;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velnovio.proxy.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide start-up: the router with the route table that arouter-compiler generates.
 */
public class PxxAppInit {
    /** The root that arouter-compiler writes for this module (AROUTER_MODULE_NAME=app). */
    private static final String ROUTE_ROOT = "com.alibaba.android.arouter.routes.ARouter$$Root$$app";

    public int getInitPriority() {
        return 100;
    }

    public void onCreate(Context context) {
        if (AppConfig.isDebug()) {
            ARouter.openLog();
        }
        ARouter.init((Application) context.getApplicationContext());
        // ARouter finds its tables by scanning the APK's dex; register the generated groups
        // directly so that routing never depends on that scan.
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) Class.forName(ROUTE_ROOT).getDeclaredConstructor().newInstance()).loadInto(groups);
            for (Class<? extends IRouteGroup> group : groups.values()) {
                ARouter.getInstance().addRouteGroup(group.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("route table missing", e);
        }
    }
}
